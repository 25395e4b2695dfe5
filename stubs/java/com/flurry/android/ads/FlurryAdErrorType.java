// Stand-in for the Flurry analytics/ads SDK (outside code, not available here).
package com.flurry.android.ads;

/**
 * The step an ad failed at: fetching it, or rendering one that was never fetched.
 */
public enum FlurryAdErrorType {
    FETCH,
    RENDER
}
