// Stand-in for the Heyzap ads SDK (outside code, not available here). It has no ads: load answers
// the banner listener with a NO_FILL error, on the main looper.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * An empty banner view. A destroyed view no longer reports to its listener.
 */
public class BannerAdView extends FrameLayout {

    private final HeyzapAds.BannerOptions bannerOptions = new HeyzapAds.BannerOptions();
    private HeyzapAds.BannerListener bannerListener;
    private volatile boolean destroyed;

    public BannerAdView(Activity activity) {
        super(activity);
    }

    public void setBannerListener(HeyzapAds.BannerListener listener) {
        this.bannerListener = listener;
    }

    public HeyzapAds.BannerOptions getBannerOptions() {
        return bannerOptions;
    }

    public void load() {
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                HeyzapAds.BannerListener l = bannerListener;
                if (!destroyed && l != null) {
                    l.onAdError(BannerAdView.this,
                            new HeyzapAds.BannerError(HeyzapAds.FetchFailureReason.NO_FILL, "no banner ad available"));
                }
            }
        });
    }

    public void destroy() {
        this.destroyed = true;
    }
}
