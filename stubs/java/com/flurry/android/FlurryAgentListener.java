// Stand-in for the Flurry analytics/ads SDK (outside code, not available here).
package com.flurry.android;

/**
 * Told when a Flurry session has started.
 */
public interface FlurryAgentListener {

    void onSessionStarted();
}
