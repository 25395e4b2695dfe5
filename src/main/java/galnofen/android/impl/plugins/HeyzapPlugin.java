/*
 * Adapts the Heyzap ads SDK to the takeover (interstitial and rewarded video) and banner plugin
 * interfaces. The SDK is started once, from onCreate or from the first loadTakeover, using the
 * appId from envars. At most one takeover request is kept in an atomic slot: loadTakeover fills it
 * and shows the ad, and the SDK status callbacks onHide and onFailedToShow clear it and resolve
 * the request, while onIncomplete marks it and onComplete may grant credits through the API
 * manager. Only one banner proxy is held, and each new load or activity destroy tears down the
 * previous view.
 */
package galnofen.android.impl.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdException;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.HeyzapFeature;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.LateActivityLifecycleCallback;
import galnofen.android.impl.ui.Dimension;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverFeatureNotSupportedException;
import galnofen.android.takeover.TakeoverShowNotCalledException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONObject;

@Plugin(preload = true, minimumOSVersion = 11, version = "5.7.2")
public class HeyzapPlugin extends BasePlugin implements TakeoverPlugin, AdPlugin, galnofen.android.impl.plugin.interfaces.Plugin,
        ActivityLifecycleCallback, EnvarsLifecycleCallback, LateActivityLifecycleCallback, HeyzapAds.OnStatusListener,
        HeyzapAds.OnIncentiveResultListener {

    public static Logger logger = new Logger(HeyzapPlugin.class);

    private static String CACHE_KEY = "cache";
    private static String APPID_KEY = "appId";
    private static String SHOW_TEST_SUITE_KEY = "showTestSuite";
    private static String USE_CLIENTSIDE_CALLBACKS_KEY = "useClientSideCallbacks";

    /**
     * Owns one BannerAdView for a single banner event and passes the SDK's load and error results
     * to that event's callback.
     */
    class HeyzapBannerProxy implements HeyzapAds.BannerListener {

        private BannerAdEvent bannerAdEvent;
        private BannerAdResponse bannerAdResponse;
        private BannerAdView bannerAdView;

        HeyzapBannerProxy(BannerAdEvent bannerAdEvent) {
            this.bannerAdEvent = bannerAdEvent;
            this.bannerAdResponse = new BannerAdResponse();
            this.bannerAdView = new BannerAdView(bannerAdEvent.getActivity());
            this.bannerAdView.setBannerListener(this);
            Dimension dim = this.bannerAdEvent.getBannerSizeDimension();
            // Height picks the height-based size: 90 or more gives BANNER_HEIGHT_90, 50 to 89
            // gives BANNER_HEIGHT_50, and below 50 sets nothing.
            if (dim.getHeight() >= 90) {
                this.bannerAdView.getBannerOptions().setFacebookBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_90);
            } else if (dim.getHeight() >= 50) {
                this.bannerAdView.getBannerOptions().setFacebookBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_50);
            }

            // The second size is set only on an exact standard match: 320x50 gives BANNER and also
            // BANNER_HEIGHT_50 above, while 300x250 gives MEDIUM_RECTANGLE together with
            // BANNER_HEIGHT_90.
            if (dim.getWidth() == 320 && dim.getHeight() == 50) {
                this.bannerAdView.getBannerOptions().setAdmobBannerSize(HeyzapAds.CreativeSize.BANNER);
            } else if (dim.getWidth() == 468 && dim.getHeight() == 60) {
                this.bannerAdView.getBannerOptions().setAdmobBannerSize(HeyzapAds.CreativeSize.FULL_BANNER);
            } else if (dim.getWidth() == 320 && dim.getHeight() == 100) {
                this.bannerAdView.getBannerOptions().setAdmobBannerSize(HeyzapAds.CreativeSize.LARGE_BANNER);
            } else if (dim.getWidth() == 300 && dim.getHeight() == 250) {
                this.bannerAdView.getBannerOptions().setAdmobBannerSize(HeyzapAds.CreativeSize.MEDIUM_RECTANGLE);
            } else if (dim.getWidth() == 728 && dim.getHeight() == 90) {
                this.bannerAdView.getBannerOptions().setAdmobBannerSize(HeyzapAds.CreativeSize.LEADERBOARD);
            } else if (dim.getWidth() == 160 && dim.getHeight() == 600) {
                this.bannerAdView.getBannerOptions().setAdmobBannerSize(HeyzapAds.CreativeSize.WIDE_SKYSCRAPER);
            }
            // Loading starts only after both size options are set, so the request uses them.
            this.bannerAdView.load();
        }

        public void destroy() {
            bannerAdView.destroy();
        }

        @Override
        public void onAdClicked(BannerAdView bannerAdView) {
            logger.d("Heyzap banner clicked");
        }

        @Override
        public void onAdError(BannerAdView bannerAdView, HeyzapAds.BannerError error) {
            // The exception is recorded on the event, the failure callback fires, and then the
            // view is destroyed.
            BannerAdException bae = ExceptionManager.newException(BannerAdException.class,
                    "Heyzap banner ad failed to load! " + error.getErrorCode().name()
                            + ": " + error.getErrorMessage());
            this.bannerAdEvent.addException(bae);
            this.bannerAdEvent.getCallback().onFailBannerAd(bannerAdEvent, bae);
            this.destroy();
        }

        @Override
        public void onAdLoaded(BannerAdView bannerAdView) {
            logger.d("Heyzap banner loaded");
            // The SDK's view goes into the response so that the load callback can place it.
            this.bannerAdResponse.setBannerAdView(bannerAdView);
            this.bannerAdEvent.getCallback().onLoadBannerAd(bannerAdEvent, this.bannerAdResponse);
        }

    }

    /**
     * Holds the single pending takeover; null means none is showing or loading.
     */
    private AtomicReference<TakeoverRequest> takeover = new AtomicReference<TakeoverRequest>();

    /**
     * Becomes true only after setupHeyzap completes, so a failed setup is retried on the next
     * call.
     */
    private AtomicBoolean setupDone = new AtomicBoolean(false);

    private HeyzapBannerProxy bannerProxy = null;

    private void cache() {
        // Default to true if the value is not defined
        Boolean cache = this.getEnvars().optBoolean(CACHE_KEY, true);
        if (cache) {
            InterstitialAd.fetch();
            IncentivizedAd.fetch();
        }
    }

    private boolean isAdAvailable(String feature) {
        boolean available = false;
        // Only the interstitial and rewarded video keys are checked; any other feature reports
        // false.
        if (feature.equals(HeyzapFeature.INTERSTITIAL.key)) {
            available = InterstitialAd.isAvailable();
        } else if (feature.equals(HeyzapFeature.REWARDEDVIDEO.key)) {
            available = IncentivizedAd.isAvailable();
        }
        return available;
    }

    private synchronized void setupHeyzap(Activity activity) {
        // Synchronized together with the flag, so concurrent callers start the SDK only once.
        if (!this.setupDone.get()) {
            String appId = getEnvars().optString(APPID_KEY);
            // optString returns an empty string for a missing key, so a missing or empty appId
            // both throw and leave setupDone false.
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException(APPID_KEY + " field not found");
            }
            // True when the plugin log level sorts at or after Debug in LogLevel order; this gates
            // both the test suite and verbose third-party logging.
            boolean show_dbg = this.getLogLevel().compareTo(Logger.LogLevel.Debug) >= 0;
            HeyzapAds.start(appId, activity, 1);
            InterstitialAd.setOnStatusListener(this);
            IncentivizedAd.setOnStatusListener(this);
            IncentivizedAd.setOnIncentiveResultListener(this);
            if (getEnvars().optBoolean(SHOW_TEST_SUITE_KEY) && show_dbg) {
                HeyzapAds.startTestActivity(activity);
            }
            HeyzapAds.setThirdPartyVerboseLogging(show_dbg);
            // Prefetching happens right after start and listener setup, before setup is marked
            // done.
            this.cache();
            this.setupDone.set(true);
        }
    }

    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest) {
        // Uses 0/1 arithmetic: for example, enabled (1) with no cached ad (0) gives 0. If the
        // lookup throws, the value stays equal to the enabled flag.
        int avail = this.isEnabled() ? 1 : 0;
        try {
            avail *= this.isAdAvailable(takeoverRequest.getFeature()) ? 1 : 0;
        } catch (Throwable e) {
            logger.w("Error getting cache information");
        }
        return new TakeoverAvailability(avail, true);
    }

    @Override
    public void init() {
        // Do nothing
    }

    @Override
    public boolean isAvailable(BannerAdEvent bannerAdEvent) {
        // A banner counts as available whenever the device is online.
        return this.getGalnofenContext().isOnline();
    }

    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest) {
        // Starts true, so a lookup that throws counts as available; the result is true when online
        // or when an ad is cached.
        boolean adAvailable = true;
        try {
            adAvailable = this.isAdAvailable(takeoverRequest.getFeature());
        } catch (Throwable e) {
            logger.w("Error getting cache information");
        }
        return this.getGalnofenContext().isOnline() || adAvailable;
    }

    @Override
    public void loadAd(BannerAdEvent bannerAdEvent) {
        // The earlier banner view is destroyed before it is replaced, so only one proxy stays
        // alive.
        if (this.bannerProxy != null) {
            this.bannerProxy.destroy();
        }
        this.bannerProxy = new HeyzapBannerProxy(bannerAdEvent);
    }

    @Override
    public void loadTakeover(TakeoverRequest takeoverRequest) {
        try {
            // Atomically claims the empty slot; a second request while one is pending fails with
            // "already has a takeover".
            if (!this.takeover.compareAndSet(null, takeoverRequest)) {
                throw ExceptionManager.newException(TakeoverException.class, "already has a takeover");
            }
            Activity activity = takeoverRequest.getTakeoverEvent().getActivity();
            if (activity == null) {
                throw ExceptionManager.newException(TakeoverException.class, "activity not found");
            }
            try {
                // A setup failure is only logged here, and the setupDone check below turns it into
                // a TakeoverException.
                this.setupHeyzap(activity);
            } catch (RuntimeException e) {
                logger.w("Heyzap setup failed");
            }
            if (!this.setupDone.get()) {
                throw ExceptionManager.newException(TakeoverException.class, "heyzap have not initialize");
            }
            HeyzapFeature feature;
            feature = HeyzapFeature.lookup(takeoverRequest.getFeature());
            // The load callback fires before anything is shown, and the response's
            // isShowBuiltInView then decides whether the SDK displays the ad.
            takeoverRequest.getCallback().onLoadTakeover(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse());
            if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
                switch (feature) {
                case INTERSTITIAL:
                    // After display the request stays in the slot until onHide or onFailedToShow
                    // resolves it.
                    InterstitialAd.display(activity);
                    break;
                case REWARDEDVIDEO:
                    IncentivizedAd.display(activity);
                    break;
                default:
                    throw ExceptionManager.newException(TakeoverFeatureNotSupportedException.class, "Unknown Error");
                }
            } else {
                throw ExceptionManager.newException(TakeoverShowNotCalledException.class);
            }
        } catch (IllegalArgumentException e) {
            // Clears the slot on this failure path, and reports the error as an unsupported
            // feature named by the request's feature.
            this.takeover.set(null);
            TakeoverException tfe = ExceptionManager.newException(TakeoverFeatureNotSupportedException.class, takeoverRequest.getFeature(), e);
            logger.i("feature is not supported", tfe);
            takeoverRequest.getTakeoverEvent().addException(tfe);
            takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), tfe);
        } catch (TakeoverException e) {
            // Clears the slot, wraps the cause with the feature name, records it on the event and
            // fires the failure callback.
            this.takeover.set(null);
            TakeoverException te = ExceptionManager.newException(TakeoverException.class, takeoverRequest.getFeature(), e);
            logger.i("takeover failed", te);
            takeoverRequest.getTakeoverEvent().addException(te);
            takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), te);
        }

    }

    @Override
    public void onAudioFinished() {
        // Do nothing
    }

    @Override
    public void onAudioStarted() {
        // Do nothing

    }

    @Override
    public void onAvailable(String tag) {
        // Do nothing
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        // The SDK gets the back press first, and the base class is asked only when the SDK does
        // not consume it.
        return HeyzapAds.onBackPressed() || super.onBackPressed(activity);
    }

    @Override
    public void onClick(String tag) {
        // Do nothing
    }

    @Override
    public void onComplete(String tag) {
        logger.d("IncentivizedAd onComplete");
        // Reads rewards.<rewarded video key>.defaultProductId and .qty from envars; a missing
        // product id gives null.
        String productId = JsonHelper.traverse(this.getEnvars(), "rewards", HeyzapFeature.REWARDEDVIDEO.key, "defaultProductId").asString(null);
        int qty = JsonHelper.traverse(this.getEnvars(), "rewards", HeyzapFeature.REWARDEDVIDEO.key, "qty").asInt();
        Boolean useClientSideCallbacks = getEnvars().optBoolean(USE_CLIENTSIDE_CALLBACKS_KEY, false);
        // Credits are requested only when a product id is configured and useClientSideCallbacks is
        // true; it defaults to false.
        if (productId != null && useClientSideCallbacks == true) {
            try {
                JSONObject json = new JSONObject();
                json.put("plugin", this.getName());
                json.put("feature", HeyzapFeature.REWARDEDVIDEO.key);
                // A qty of 0 or less is left out of the request; for example qty 3 sends "qty": 3.
                if (qty > 0) {
                    json.put("qty", qty);
                }
                // Any error from building or running the genAppCredits call is logged and goes no
                // further.
                this.getGalnofenServices().getApiManager().execute("genAppCredits", json);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Base setup runs first; a missing appId throws from here out of onCreate.
        this.setupHeyzap(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases the banner view before the activity is torn down.
        if (this.bannerProxy != null) {
            this.bannerProxy.destroy();
        }
        super.onDestroy(activity);
    }

    @Override
    public void onEnvarsLoad() {
        // Do nothing

    }

    @Override
    public void onEnvarsUpdate() {
        // Do nothing

    }

    @Override
    public void onFailedToFetch(String tag) {
        // Do nothing
    }

    @Override
    public void onFailedToShow(String tag) {
        // Prefetches again so that a later request can find an ad.
        this.cache();
        // getAndSet takes and clears the request in one step, so it is failed only once.
        TakeoverRequest tr = this.takeover.getAndSet(null);
        if (tr != null) {
            TakeoverException tfe = ExceptionManager.newException(TakeoverException.class, "Takeover onFailedToShow");
            tr.getTakeoverEvent().addException(tfe);
            tr.getCallback().onFailTakeover(tr.getTakeoverEvent(), tfe);
        }
    }

    @Override
    public void onHide(String tag) {
        // Refetches after the ad closes, then clears the slot and reports the dismissal.
        this.cache();
        TakeoverRequest tr = this.takeover.get();
        if (tr != null) {
            this.takeover.set(null);
            tr.getCallback().onDismissTakeover(tr.getTakeoverEvent());
        }
    }

    @Override
    public void onIncomplete(String tag) {
        logger.d("IncentivizedAd onIncomplete");
        TakeoverRequest tr = this.takeover.get();
        if (tr != null) {
            // Marks the reward as not earned but leaves the request pending.
            tr.getTakeoverEvent().setCompleted(false);
        }
    }

    @Override
    public void onShow(String tag) {
        // Do nothing
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest request) {
        // A request without a feature defaults to interstitial.
        if (request.getFeature() == null) {
            request.setFeature(HeyzapFeature.INTERSTITIAL.key);
        }
        return request;
    }
}
