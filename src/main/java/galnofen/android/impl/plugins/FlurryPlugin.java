/*
 * Connects the plugin framework to the Flurry SDK for analytics sessions, app events and ads.
 * Loading or updating envars checks for the API key, builds the agent and refreshes ad targeting
 * and the timed-event prefixes. Activity start and stop open and close Flurry sessions. The
 * agent's onSessionStarted callback sets the ready flag, and both isAvailable methods check that
 * flag. Banner and interstitial requests keep their live Flurry ad objects in fields. These fields
 * are cleared on error, on interstitial close and on activity destroy, and only one interstitial
 * may load at a time.
 */
package galnofen.android.impl.plugins;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdTargeting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.CallbackContext;
import galnofen.android.appevent.ReportAppEventCallback;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdException;
import galnofen.android.bannerad.BannerAdFeatureNotSupportedException;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.OptOutChangeCallback;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.LateActivityLifecycleCallback;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverConfigException;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverFeatureNotSupportedException;
import galnofen.android.takeover.TakeoverShowNotCalledException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONObject;

@ChildSafe
@Plugin(version = "5.7.2", preload = true, minimumOSVersion = Build.VERSION_CODES.GINGERBREAD_MR1, ensureExist= "com.flurry.android.FlurryAgent")
public class FlurryPlugin extends BasePlugin
        implements TakeoverPlugin, AdPlugin, ReportAppEventCallback, galnofen.android.impl.plugin.interfaces.Plugin,
        ActivityLifecycleCallback, EnvarsLifecycleCallback, OptOutChangeCallback, FlurryAgentListener, LateActivityLifecycleCallback {

    /**
     * Envars key for the Flurry API key; without it, envars handling throws and onStart skips the
     * session.
     */
    private static final String KEY_APIKEY = "apiKey";
    /**
     * Together with KEY_APPCIRCLE and KEY_EXTRAPARAMS, forms the envars path
     * rewards.appCircle.extraParams that feeds the ad cookies.
     */
    private static final String KEY_REWARDS = "rewards";
    private static final String KEY_APPCIRCLE = "appCircle";
    private static final String KEY_EXTRAPARAMS = "extraParams";

    private static final Logger LOGGER = new Logger(FlurryPlugin.class);
    @SuppressWarnings("deprecation")
    private AtomicBoolean isFlurryReady = new AtomicBoolean(false);
    /**
     * Shared by every banner and interstitial created here. The test-ads flag and the cookies are
     * written into it each time enabled envars are handled.
     */
    private FlurryAdTargeting flurryAdTargeting = new FlurryAdTargeting();

    @SuppressWarnings("deprecation")
    private FlurryAdInterstitial mFlurryAdInterstitial = null;
    @SuppressWarnings("deprecation")
    private FlurryAdBanner mFlurryAdBanner = null;

    /**
     * Prefixes that mark app events as timed-event starts or ends; null turns that matching off.
     */
    private String startPrefix = null;
    private String endPrefix = null;

    @SuppressWarnings("deprecation")
	private void displayTakeover(final TakeoverRequest request, FlurryAdInterstitial adInterstitial) {
        // onLoadTakeover is called before the check so that the callback can set showBuiltInView
        // on the response before this method reads it.
        request.getCallback().onLoadTakeover(request.getTakeoverEvent(), request.getTakeoverResponse());
        if(request.getTakeoverResponse().isShowBuiltInView()) {
            adInterstitial.displayAd();
        }
        else {
            // If the app chose not to show the built-in view, the field is cleared so a later
            // interstitial can load, and the request fails with TakeoverShowNotCalledException.
            this.mFlurryAdInterstitial = null;
            TakeoverException e = ExceptionManager.newException(TakeoverShowNotCalledException.class, "Flurry");
            request.getTakeoverEvent().addException(e);
            request.getCallback().onFailTakeover(request.getTakeoverEvent(), e);
        }
    }

    private void initFlurry() {
        // Skips building only after a session has started.
        if (!this.isFlurryReady.get()) {
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            // Verbose Flurry logging is turned on when the plugin log level is Debug or later in
            // the LogLevel enum order.
            boolean enableLog = this.getLogLevel().compareTo(Logger.LogLevel.Debug) >= 0;
            if (enableLog) {
                builder.withLogEnabled(true);
                builder.withLogLevel(Log.VERBOSE);
            }
            long continueSessionMillis = this.getEnvars().optLong("continueSessionMillis", 0);
            // A value of 0, which is also used when the key is missing, leaves the builder's
            // session-continuation setting unchanged.
            if (continueSessionMillis != 0) {
                builder.withContinueSessionMillis(continueSessionMillis);
            }

            builder.withCaptureUncaughtExceptions(getEnvars().optBoolean("shouldCaptureUncaughtExceptions", false));
            builder.withListener(this);

            // optString returns "" when the key is absent, but both callers check for the key
            // first.
            builder.build(this.getGalnofenContext().getContext(), this.getEnvars().optString(KEY_APIKEY));
        }
    }

    private void onEnvarsChanged() {
        if (this.isEnabled()) {
            // An enabled plugin with no API key fails here with a RuntimeException. A disabled
            // plugin skips every step below.
            if (!this.getEnvars().has(KEY_APIKEY)) {
                throw new RuntimeException("Flurry : Api key not found.");
            }
            this.initFlurry();

            this.flurryAdTargeting.setEnableTestAds(this.getEnvars().optBoolean("enableTestAds", false));

            this.setUserCookies();

            // load event prefixes
            startPrefix = JsonHelper.traverse(getEnvars(), "timedEvents", "startPrefix").asString(null);
            endPrefix = JsonHelper.traverse(getEnvars(), "timedEvents", "endPrefix").asString(null);
        }
    }

    private void setUserCookies() {
        try {
            Map<String,String> cookieMap = new HashMap<String, String>();
            // device_id is put in first, so an extraParams key named device_id or credits replaces
            // the earlier value. Example: with points 5 and extraParams {"credits":"9"}, the final
            // credits value is "9".
            cookieMap.put("device_id", this.getGalnofenContext().getDeviceIdentifiers().getInstallId().getId());
            JSONObject rewards = this.getEnvars().optJSONObject(KEY_REWARDS);
            if (rewards != null) {
                JSONObject flurryCircle = rewards.optJSONObject(KEY_APPCIRCLE);
                if (flurryCircle != null) {
                    if (flurryCircle.has("points")) {
                        // credits is added only when points exists; a points value that exists but
                        // is null becomes "0".
                        cookieMap.put("credits", flurryCircle.optString("points", "0"));
                    }
                    JSONObject extraParams = flurryCircle.optJSONObject(KEY_EXTRAPARAMS);
                    if (extraParams != null) {
                        Iterator<String> keysIterator = extraParams.keys();
                        while (keysIterator.hasNext()) {
                            String key = keysIterator.next();
                            String value = extraParams.optString(key);
                            if (value != null) {
                                cookieMap.put(key, value);
                            }
                        }
                    }
                }
            }
            // The whole map replaces the targeting cookies. An exception anywhere above is only
            // logged, and then the cookies are not updated.
            this.flurryAdTargeting.setUserCookies(cookieMap);
        } catch (Exception e){
            LOGGER.w(e);
        }
    }

    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest request) {
        // Depends on being online and enabled, unlike isAvailable, which checks online and whether
        // a session has started.
        return new TakeoverAvailability(this.getGalnofenContext().isOnline() && this.isEnabled(), false);
    }

    @Override
    public void init() {
        // Event logging is turned on and the Flurry user id is set to the install id before the
        // location setting is applied.
        FlurryAgent.setLogEvents(true);
        // auto associate installid to Flurry user id
        FlurryAgent.setUserId(this.getGalnofenContext().getDeviceIdentifiers().getInstallId().getId());
        this.onOptOutChange();
    }

    @SuppressWarnings("deprecation")
	@Override
    public boolean isAvailable(BannerAdEvent event) {
        // Ads count as available only after a Flurry session has started and while the device is
        // online.
        return this.getGalnofenContext().isOnline() &&
                isFlurryReady.get();
    }

    @SuppressWarnings("deprecation")
	@Override
    public boolean isAvailable(TakeoverRequest request) {
        return this.getGalnofenContext().isOnline() &&
                isFlurryReady.get();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void loadAd(final BannerAdEvent event) {
        String feature = event.getFeature();
        // The feature only has to contain "bannerAd", so a name like "bannerAd_top" is accepted;
        // null is rejected.
        if (!(feature != null && feature.contains("bannerAd"))) {
            BannerAdException e = ExceptionManager.newException(BannerAdFeatureNotSupportedException.class, event.getFeature());
            event.addException(e);
            event.getCallback().onFailBannerAd(event, e);
            return;
        }

        // The request param names the Flurry ad space; null or an empty string goes to the failure
        // branch.
        String bannerAdSpaceName = event.getParam();
        if (bannerAdSpaceName != null && bannerAdSpaceName.length() > 0) {
            // The ad is drawn into this new FrameLayout, and onRendered hands the same holder back
            // to the app as the banner view.
            final ViewGroup adHolder = new FrameLayout(event.getActivity());
            this.mFlurryAdBanner = new FlurryAdBanner(event.getActivity(), adHolder, bannerAdSpaceName);
            this.mFlurryAdBanner.setTargeting(flurryAdTargeting);
            this.mFlurryAdBanner.setListener(new FlurryAdBannerListener() {
                @Override
                public void onFetched(FlurryAdBanner flurryAdBanner) {
                    // do nothing
                }

                @Override
                public void onRendered(FlurryAdBanner flurryAdBanner) {
                    BannerAdResponse response = new BannerAdResponse();
                    response.setBannerAdView(adHolder);
                    event.getCallback().onLoadBannerAd(event, response);
                }

                @Override
                public void onShowFullscreen(FlurryAdBanner flurryAdBanner) {
                    // do nothing
                }

                @Override
                public void onCloseFullscreen(FlurryAdBanner flurryAdBanner) {
                    // do nothing
                }

                @Override
                public void onAppExit(FlurryAdBanner flurryAdBanner) {
                    // do nothing
                }

                @Override
                public void onClicked(FlurryAdBanner flurryAdBanner) {
                    // do nothing
                }

                @Override
                public void onVideoCompleted(FlurryAdBanner flurryAdBanner) {
                    // do nothing
                }

                @Override
                public void onError(FlurryAdBanner flurryAdBanner, FlurryAdErrorType adErrorType, int errorCode) {
                    BannerAdException e = ExceptionManager.newException(BannerAdException.class, "Flurry Ads : failed to load banner. Error Type = " + adErrorType.toString() + " ; Error Code = " + errorCode);
                    event.addException(e);
                    event.getCallback().onFailBannerAd(event, e);
                    // After an error the banner is destroyed and the field cleared, so onDestroy
                    // does not destroy it again.
                    flurryAdBanner.destroy();
                    FlurryPlugin.this.mFlurryAdBanner = null;
                }
            });
            this.mFlurryAdBanner.fetchAndDisplayAd();
        } else {
            BannerAdException e = ExceptionManager.newException(BannerAdException.class, "No adSpace defined for event name :" + event.getEvent());
            event.getCallback().onFailBannerAd(event, e);
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public void loadTakeover(final TakeoverRequest request) {
        String feature = request.getFeature();
        // Accepts any feature containing "takeover", such as "takeover_level1".
        if (!(feature != null && feature.contains("takeover"))) {
            TakeoverException e = ExceptionManager.newException(TakeoverFeatureNotSupportedException.class, request.getFeature());
            request.getTakeoverEvent().addException(e);
            request.getCallback().onFailTakeover(request.getTakeoverEvent(), e);
            return;
        }

        String interstitialAdspaceName = request.getParam();
        if (interstitialAdspaceName != null && interstitialAdspaceName.length() > 0) {
            if (this.mFlurryAdInterstitial == null) {
                // The event starts as not completed; only onVideoCompleted sets it to true.
                request.getTakeoverEvent().setCompleted(false);

                this.mFlurryAdInterstitial = new FlurryAdInterstitial(request.getTakeoverEvent().getActivity(), interstitialAdspaceName);
                this.mFlurryAdInterstitial.setTargeting(flurryAdTargeting);

                this.mFlurryAdInterstitial.setListener(new FlurryAdInterstitialListener() {
                    @Override
                    public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) { /* do nothing */ }

                    @Override
                    public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
                        // When the ad was not ready, the takeover is shown here after fetchAd
                        // completes.
                        FlurryPlugin.this.displayTakeover(request, flurryAdInterstitial);
                    }

                    @Override
                    public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) { /* do nothing */ }

                    @Override
                    public void onRendered(FlurryAdInterstitial flurryAdInterstitial) { /* do nothing */ }

                    @Override
                    public void onClose(FlurryAdInterstitial flurryAdInterstitial) {
                        // Clearing the field on close lets the next loadTakeover create a new
                        // interstitial.
                        request.getCallback().onDismissTakeover(request.getTakeoverEvent());
                        FlurryPlugin.this.mFlurryAdInterstitial = null;
                    }

                    @Override
                    public void onClicked(FlurryAdInterstitial flurryAdInterstitial) { /* do nothing */ }

                    @Override
                    public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {
                        request.getTakeoverEvent().setCompleted(true);
                    }

                    @Override
                    public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType adErrorType, int errorCode) {
                        TakeoverException e = ExceptionManager.newException(TakeoverException.class, "Flurry Ads : failed to load takeover. Error Type = " + adErrorType.toString() + " ; Error Code = " + errorCode);
                        request.getTakeoverEvent().addException(e);
                        request.getCallback().onFailTakeover(request.getTakeoverEvent(), e);
                        // The failed interstitial is destroyed and the field released so later
                        // requests are not rejected as already loading.
                        flurryAdInterstitial.destroy();
                        FlurryPlugin.this.mFlurryAdInterstitial = null;
                    }
                });

                // An interstitial that is already ready is shown at once; otherwise fetchAd runs,
                // and onFetched or onError continues the flow.
                if (this.mFlurryAdInterstitial.isReady()) {
                    this.displayTakeover(request, this.mFlurryAdInterstitial);
                }
                else {
                    this.mFlurryAdInterstitial.fetchAd();
                }
            } else {
                // A second request made while an interstitial is pending fails and leaves the
                // pending one unchanged.
                TakeoverException e = ExceptionManager.newException(TakeoverException.class, "Flurry Ads : Already loading an interstitial");
                request.getTakeoverEvent().addException(e);
                request.getCallback().onFailTakeover(request.getTakeoverEvent(), e);
            }
        } else {
            request.getCallback().onFailTakeover(request.getTakeoverEvent(),
                    ExceptionManager.newException(TakeoverConfigException.class, "no adSpace defined for event name:" + request.getTakeoverEvent().getEvent()));
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onDestroy(Activity activity) {
        // Ad objects are destroyed only while the plugin is enabled; when it is disabled the
        // fields keep their values.
        if (this.isEnabled()) {
            if (this.mFlurryAdInterstitial != null) {
                this.mFlurryAdInterstitial.destroy();
                this.mFlurryAdInterstitial = null;
            }
            if (this.mFlurryAdBanner != null) {
                this.mFlurryAdBanner.destroy();
                this.mFlurryAdBanner = null;
            }
        }
    }

    @Override
    public void onEnvarsLoad() {
        this.onEnvarsChanged();
    }

    @Override
    public void onEnvarsUpdate() {
        // An update runs the same path as a first load.
        this.onEnvarsLoad();
    }

    @Override
    public void onOptOutChange() {
        // Location is reported only when the reportLocation envar is true and the user has not
        // opted out of location tracking.
        FlurryAgent.setReportLocation(this.getEnvars().optBoolean("reportLocation", false) && !this.getGalnofenServices().getOptOut().isOptOutLocationTracking());
    }

    @Override
    public void onReportAppEvent(String eventName, Map<String, String> eventParams, Activity activity, CallbackContext context) {
        // Prefix matching tries the start prefix first, so a name that matches both prefixes is
        // treated as a start. Example: with startPrefix "s_" and endPrefix "e_", "s_level" is
        // logged as timed event "level", and "e_level" ends "level".
        if (this.isEnabled()) {
            boolean isTimed = false;
            boolean endTimeNotStart = false;

            if (this.startPrefix != null && eventName.startsWith(this.startPrefix)) {
                isTimed = true;
                // The prefix becomes part of the regular expression given to replaceFirst,
                // anchored with "^", so only a leading occurrence is removed.
                eventName = eventName.replaceFirst("^" + this.startPrefix, "");
            }
            else if (this.endPrefix != null && eventName.startsWith(this.endPrefix)) {
                isTimed = true;
                endTimeNotStart = true;
                eventName = eventName.replaceFirst("^" + this.endPrefix, "");
            }

            // An empty parameter map is handled the same as null, and the overloads without
            // parameters are used.
            if (eventParams != null && !eventParams.isEmpty()) {
                if (!endTimeNotStart) {
                    // Untimed events also go through logEvent, with isTimed false.
                    FlurryAgent.logEvent(eventName, eventParams, isTimed);
                }
                else {
                    FlurryAgent.endTimedEvent(eventName, eventParams);
                }
            }
            else {
                if (!endTimeNotStart) {
                    FlurryAgent.logEvent(eventName, isTimed);
                }
                else {
                    FlurryAgent.endTimedEvent(eventName);
                }
            }
        }
    }

    @Override
    public void onSessionStarted() {
        // This listener callback is the only place that sets the ready flag.
        this.isFlurryReady.set(true);
        LOGGER.d("Flurry session started.");
    }

    @Override
    public void onStart(Activity activity) {
        // Requires both enabled and an API key; initFlurry has to run first so the agent exists
        // before the session starts.
        if (this.isEnabled() && this.getEnvars().has(KEY_APIKEY)) {
            this.initFlurry();
            FlurryAgent.onStartSession(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (this.isEnabled()) {
            // Unlike onStart, this does not check for the API key before ending the session.
            FlurryAgent.onEndSession(activity);
        }
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest request) {
        // Returns the request unchanged; no default feature is filled in.
        return request;
    }
}
