/*
 * The three steps of one banner load. onInitBannerAd comes first, then onLoadBannerAd or
 * onFailBannerAd, and each step gets the same event object.
 */
package galnofen.android.bannerad;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;

/**
 * Receives the steps of a banner ad load.
 */
public interface BannerAdCallback extends Callback {

    /**
     * Called before the banner loads; set the banner size here with
     * {@link BannerAdEvent#setBannerSizeDimension}, or the load fails.
     */
    void onInitBannerAd(BannerAdEvent event);

    /**
     * The banner is ready; add {@link BannerAdResponse#getBannerAdView()} to the layout.
     */
    void onLoadBannerAd(BannerAdEvent event, BannerAdResponse response);

    /**
     * AdMediation adds the exception to the event's list before calling this.
     */
    void onFailBannerAd(BannerAdEvent event, GalnofenException exception);
}
