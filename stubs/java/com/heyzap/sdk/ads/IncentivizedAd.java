// Stand-in for the Heyzap ads SDK (outside code, not available here). It has no ads: fetch
// answers onFailedToFetch and display answers onFailedToShow, on the main looper, so no incentive
// result is ever reported.
package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Rewarded (incentivized) video ads; never available.
 */
public final class IncentivizedAd {

    private static volatile HeyzapAds.OnStatusListener statusListener;
    private static volatile HeyzapAds.OnIncentiveResultListener incentiveResultListener;

    private IncentivizedAd() {
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        incentiveResultListener = listener;
    }

    public static void fetch() {
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                HeyzapAds.OnStatusListener l = statusListener;
                if (l != null) {
                    l.onFailedToFetch(HeyzapAds.DEFAULT_TAG);
                }
            }
        });
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void display(Activity activity) {
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                HeyzapAds.OnStatusListener l = statusListener;
                if (l != null) {
                    l.onFailedToShow(HeyzapAds.DEFAULT_TAG);
                }
            }
        });
    }
}
