// Stand-in for the Flurry analytics/ads SDK (outside code, not available here).
package com.flurry.android.ads;

/**
 * Events of an interstitial ad. The stand-in has no ads, so only onError is ever called.
 */
public interface FlurryAdInterstitialListener {

    void onFetched(FlurryAdInterstitial interstitial);

    void onRendered(FlurryAdInterstitial interstitial);

    void onDisplay(FlurryAdInterstitial interstitial);

    void onClose(FlurryAdInterstitial interstitial);

    void onAppExit(FlurryAdInterstitial interstitial);

    void onClicked(FlurryAdInterstitial interstitial);

    void onVideoCompleted(FlurryAdInterstitial interstitial);

    void onError(FlurryAdInterstitial interstitial, FlurryAdErrorType errorType, int errorCode);
}
