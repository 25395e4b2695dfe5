// Stand-in for the Flurry analytics/ads SDK (outside code, not available here). It has no ads:
// it is never ready, and every fetch or display answers the listener with an error, on the main
// looper.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial for one ad space. A destroyed interstitial no longer reports to its listener.
 */
public class FlurryAdInterstitial {

    private final String adSpace;
    private FlurryAdTargeting targeting;
    private FlurryAdInterstitialListener listener;
    private volatile boolean destroyed;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Always false: no ad is ever fetched.
     */
    public boolean isReady() {
        return false;
    }

    public void fetchAd() {
        answerError(FlurryAdErrorType.FETCH);
    }

    /**
     * There is never a fetched ad to show, so this reports a render error.
     */
    public void displayAd() {
        answerError(FlurryAdErrorType.RENDER);
    }

    public void destroy() {
        this.destroyed = true;
    }

    private void answerError(final FlurryAdErrorType type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FlurryAdInterstitialListener l = FlurryAdInterstitial.this.listener;
                if (!destroyed && l != null) {
                    l.onError(FlurryAdInterstitial.this, type, FlurryAdBanner.ERROR_NO_AD);
                }
            }
        });
    }
}
