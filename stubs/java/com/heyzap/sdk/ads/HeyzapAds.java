// Stand-in for the Heyzap ads SDK (outside code, not available here). It has no ads: start
// succeeds, but every fetch, show and banner load fails through the registered listener.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK entry point plus the listener and option types shared by the ad classes.
 */
public final class HeyzapAds {

    /** Tag reported with interstitial and incentivized events. */
    static final String DEFAULT_TAG = "default";

    private static volatile String publisherId;

    private HeyzapAds() {
    }

    /**
     * Status events of interstitial and incentivized ads.
     */
    public interface OnStatusListener {

        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    /**
     * Whether the user watched an incentivized ad to the end.
     */
    public interface OnIncentiveResultListener {

        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    /**
     * Events of a BannerAdView.
     */
    public interface BannerListener {

        void onAdClicked(BannerAdView view);

        void onAdError(BannerAdView view, BannerError error);

        void onAdLoaded(BannerAdView view);
    }

    /**
     * Why a fetch failed.
     */
    public enum FetchFailureReason {
        NO_FILL
    }

    /**
     * The failure reported to BannerListener.onAdError.
     */
    public static class BannerError {

        private final FetchFailureReason errorCode;
        private final String errorMessage;

        BannerError(FetchFailureReason errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public FetchFailureReason getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Banner sizes for the mediated networks.
     */
    public enum CreativeSize {
        BANNER,
        FULL_BANNER,
        LARGE_BANNER,
        MEDIUM_RECTANGLE,
        LEADERBOARD,
        WIDE_SKYSCRAPER,
        BANNER_HEIGHT_50,
        BANNER_HEIGHT_90
    }

    /**
     * Per-network banner sizes of one BannerAdView.
     */
    public static class BannerOptions {

        private CreativeSize facebookBannerSize;
        private CreativeSize admobBannerSize;

        public void setFacebookBannerSize(CreativeSize size) {
            this.facebookBannerSize = size;
        }

        public void setAdmobBannerSize(CreativeSize size) {
            this.admobBannerSize = size;
        }
    }

    public static void start(String publisherId, Activity activity, int flags) {
        HeyzapAds.publisherId = publisherId;
    }

    /**
     * The mediation test suite is not part of the stand-in, so nothing is opened.
     */
    public static void startTestActivity(Activity activity) {
    }

    public static void setThirdPartyVerboseLogging(boolean enabled) {
    }

    /**
     * No ad is ever on screen, so the back key is never consumed.
     */
    public static boolean onBackPressed() {
        return false;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
