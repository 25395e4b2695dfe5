// Stand-in for the Flurry analytics/ads SDK (outside code, not available here).
package com.flurry.android.ads;

/**
 * Events of a banner ad. The stand-in has no ads, so only onError is ever called.
 */
public interface FlurryAdBannerListener {

    void onFetched(FlurryAdBanner banner);

    void onRendered(FlurryAdBanner banner);

    void onShowFullscreen(FlurryAdBanner banner);

    void onCloseFullscreen(FlurryAdBanner banner);

    void onAppExit(FlurryAdBanner banner);

    void onClicked(FlurryAdBanner banner);

    void onVideoCompleted(FlurryAdBanner banner);

    void onError(FlurryAdBanner banner, FlurryAdErrorType errorType, int errorCode);
}
