// Stand-in for the Flurry analytics/ads SDK (outside code, not available here). It has no ads:
// every fetch answers the listener with a FETCH error, on the main looper.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * A banner for one ad space that would render into the given holder. Nothing is ever rendered;
 * a destroyed banner no longer reports to its listener.
 */
public class FlurryAdBanner {

    /** Error code the stand-in reports when it has no ad to give. */
    static final int ERROR_NO_AD = 1;

    private final String adSpace;
    private final ViewGroup holder;
    private FlurryAdTargeting targeting;
    private FlurryAdBannerListener listener;
    private volatile boolean destroyed;

    public FlurryAdBanner(Context context, ViewGroup holder, String adSpace) {
        this.holder = holder;
        this.adSpace = adSpace;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    public void fetchAndDisplayAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FlurryAdBannerListener l = FlurryAdBanner.this.listener;
                if (!destroyed && l != null) {
                    l.onError(FlurryAdBanner.this, FlurryAdErrorType.FETCH, ERROR_NO_AD);
                }
            }
        });
    }

    public void destroy() {
        this.destroyed = true;
    }
}
