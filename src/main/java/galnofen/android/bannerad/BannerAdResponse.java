/*
 * Wraps the view a plugin produced for a loaded banner, so the callback can place it in a layout.
 */
package galnofen.android.bannerad;

import android.view.View;

/**
 * A loaded banner: the view the ad network renders into.
 */
public class BannerAdResponse {

    private View bannerAdView;

    public View getBannerAdView() {
        return bannerAdView;
    }

    public void setBannerAdView(View bannerAdView) {
        this.bannerAdView = bannerAdView;
    }
}
