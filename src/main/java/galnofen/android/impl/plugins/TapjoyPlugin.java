/*
 * Connects the Tapjoy SDK using the sdkKey from envars, prefetches the placements marked for
 * caching, and serves takeover requests from those placements or from ones created on demand.
 * TJPlacementProxy gets every placement event and reports load, failure or dismissal to the
 * pending TakeoverRequest stored by placement name. Rewards and purchase requests from placements
 * become a genAppCredits API call or a requestPurchase method route. With autoSpendManagedCurrency
 * set, earned currency leads to a balance query, an automatic spend of the whole balance and a
 * genAppCredits report. App events and completed purchases are forwarded to Tapjoy by envars
 * mappings and flags.
 */
package galnofen.android.impl.plugins;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import galnofen.android.CallbackContext;
import galnofen.android.appevent.ReportAppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.method.MethodRouter;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.LateActivityLifecycleCallback;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.Mappings;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverFeatureNotSupportedException;
import galnofen.android.takeover.TakeoverShowNotCalledException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TJPlacementProxy keys all state by placement name, so a placement and its pending request must
 * share that name. On dismiss it reports and removes the request, re-requests content for a
 * prefetched placement so it is ready next time, and checks managed currency. On content ready it
 * fires onLoadTakeover and shows content only if the response asks for the built-in view,
 * otherwise it fails with TakeoverShowNotCalledException. A request failure, or a successful
 * request with no content, fails and removes the request. A reward posts genAppCredits with
 * feature "offerwall", the quantity, and meta holding placement name and guid, action request id
 * and token, and item id.
 */
@ChildSafe @Plugin(minimumOSVersion = 9, preload = true, version = "5.7.2") public class TapjoyPlugin extends BasePlugin implements galnofen.android.impl.plugin.interfaces.Plugin, TakeoverPlugin, ReportAppEventCallback, ActivityLifecycleCallback, EnvarsLifecycleCallback, TrackIapCallback, TJConnectListener, LateActivityLifecycleCallback { private class TJPlacementProxy implements TJPlacementListener { public void onContentDismiss(final TJPlacement placement) { final String placementName = placement.getName(); final TakeoverRequest request = TapjoyPlugin.this.takeoverRequests.get(placementName); if (request != null) { request.getCallback().onDismissTakeover(request.getTakeoverEvent()); TapjoyPlugin.this.takeoverRequests.remove(placementName); } else { TapjoyPlugin.LOGGER.d("TJPlacement %s onContentDismiss, takeoverRequest not found for callback", placementName); } if (TapjoyPlugin.this.placements.get(placementName) != null) { TapjoyPlugin.this.placements.get(placementName).requestContent(); } TapjoyPlugin.this.handleManagedCurrency();
        } public void onContentReady(final TJPlacement placement) { final String placementName = placement.getName(); TapjoyPlugin.LOGGER.v("TJPlacement %s onContentReady", placementName); final TakeoverRequest request = TapjoyPlugin.this.takeoverRequests.get(placementName); if (request != null) { request.getCallback().onLoadTakeover(request.getTakeoverEvent(), request.getTakeoverResponse()); if (request.getTakeoverResponse().isShowBuiltInView()) { placement.showContent(); } else { final TakeoverException e = ExceptionManager.newException(TakeoverShowNotCalledException.class); request.getTakeoverEvent().addException(e); request.getCallback().onFailTakeover(request.getTakeoverEvent(), e); } } } public void onContentShow(final TJPlacement placement) { TapjoyPlugin.LOGGER.v("onContentShow: %s", placement.getName()); } public void onPurchaseRequest(final TJPlacement placement, final TJActionRequest request, final String itemId) { try { final JSONObject params = new JSONObject(); params.put("packageId", itemId); MethodRouter.route("requestPurchase", params, TapjoyPlugin.this.getGalnofenServices().getMethodHandlerRegistry()); } catch (final JSONException e) { TapjoyPlugin.LOGGER.e(e); } } public void onRequestFailure(final TJPlacement placement, final TJError error) { final String placementName = placement.getName(); TapjoyPlugin.LOGGER.v("TJPlacement %s onRequestFailure: Error -- %s", placementName, error.message); final TakeoverRequest request = TapjoyPlugin.this.takeoverRequests.get(placementName); if (request != null) { request.getCallback().onFailTakeover(request.getTakeoverEvent(), ExceptionManager.newException(TakeoverException.class, error.message)); TapjoyPlugin.this.takeoverRequests.remove(placementName); } } public void onRequestSuccess(final TJPlacement placement) { final String placementName = placement.getName(); if (placement.isContentAvailable()) { TapjoyPlugin.LOGGER.v("TJPlacement %s onRequestSuccess:Content is available.", placementName); } else { TapjoyPlugin.LOGGER.v("TJPlacement %s onRequestSuccess:Content is unavailable.", placementName); final TakeoverRequest request = TapjoyPlugin.this.takeoverRequests.get(placementName); if (request != null) { request.getCallback().onFailTakeover(request.getTakeoverEvent(), ExceptionManager.newException(TakeoverException.class, "onRequestSuccess:Content is unavailable for this TJPlacement.")); TapjoyPlugin.this.takeoverRequests.remove(placementName); } } } public void onRewardRequest(final TJPlacement placement, final TJActionRequest request, final String itemId, final int quantity) { try { final JSONObject rewardData = new JSONObject(); final JSONObject placementData = new JSONObject(); placementData.put("name", placement.getName()); placementData.put("guid", placement.getGUID()); rewardData.put("placement", placementData); final JSONObject actionRequestData = new JSONObject(); actionRequestData.put("requestId", request.getRequestId()); actionRequestData.put("token", request.getToken()); rewardData.put("actionRequest", actionRequestData); rewardData.put("itemId", itemId); final JSONObject apiPayloadData = new JSONObject(); apiPayloadData.put("plugin", TapjoyPlugin.this.getName()); apiPayloadData.put("feature", "offerwall"); apiPayloadData.put("qty", quantity); apiPayloadData.put("meta", rewardData); TapjoyPlugin.this.getGalnofenServices().getApiManager().execute("genAppCredits", apiPayloadData); } catch (final Exception e) { TapjoyPlugin.LOGGER.e(e); } } } private class TapjoyCurrencyProxy implements TJEarnedCurrencyListener, TJSpendCurrencyListener, TJGetCurrencyBalanceListener { public void onEarnedCurrency(final String currencyName, final int amount) { TapjoyPlugin.LOGGER.d("Tapjoy onEarnedCurrency: %s (%d)", currencyName, amount); TapjoyPlugin.this.handleManagedCurrency(); } public void onGetCurrencyBalanceResponse(final String currencyName, final int balance) { TapjoyPlugin.LOGGER.d("Tapjoy onGetCurrencyBalanceResponse: %s (%d)", currencyName, balance); if (!TapjoyPlugin.this.getEnvars().optBoolean("autoSpendManagedCurrency", false) || balance <= 0 || !TapjoyPlugin.this.currencyEarned.compareAndSet(0, balance)) return; // spendCurrency
            // callback should reset the atomic int to zero.
            Tapjoy.spendCurrency(balance, this); }
         /**
          * A failed balance query only logs and leaves currencyEarned untouched.
          */
         public void onGetCurrencyBalanceResponseFailure(final String currencyName) { TapjoyPlugin.LOGGER.d("Tapjoy onGetCurrencyBalanceResponseFailure: %s", currencyName); }
         /**
          * Reports the quantity held in currencyEarned, not the amount argument, and getAndSet(0)
          * clears it so a later balance response can start the next spend. Example: a balance
          * response of 25 moves currencyEarned from 0 to 25 and spends 25; this callback posts qty
          * 25 and resets it to 0; a balance response of 10 arriving before that finds 25 there, so
          * compareAndSet fails and nothing is spent.
          */
         public void onSpendCurrencyResponse(final String currencyName, final int amount) { TapjoyPlugin.LOGGER.d("Tapjoy onSpendCurrencyResponse: %s (%d)", currencyName, amount); try { final JSONObject meta = new JSONObject(); meta.put("currencyName", currencyName); final JSONObject apiPayloadData = new JSONObject(); apiPayloadData.put("plugin", TapjoyPlugin.this.getName()); apiPayloadData.put("feature", "offerwall"); apiPayloadData.put("qty", TapjoyPlugin.this.currencyEarned.getAndSet(0)); apiPayloadData.put("meta", meta);
                // Sent as genAppCredits, the same API call the placement reward uses, with meta
                // carrying only the currency name; any exception is only logged.
                TapjoyPlugin.this.getGalnofenServices().getApiManager().execute("genAppCredits", apiPayloadData); } catch (final Exception e) { TapjoyPlugin.LOGGER.e(e); } }
         /**
          * A failed spend resets currencyEarned to zero, so a later balance response can start
          * another automatic spend.
          */
         public void onSpendCurrencyResponseFailure(final String currencyName) { TapjoyPlugin.LOGGER.d("Tapjoy onSpendCurrencyResponseFailure: %s", currencyName); TapjoyPlugin.this.currencyEarned.set(0); }
         }
         private static Logger LOGGER; static  {
            TapjoyPlugin.LOGGER = new Logger(TapjoyPlugin.class); }

        // Prefetched Tapjoy placements by placement name
        private HashMap<String, TJPlacement> placements;
        // Pending takeover requests by placement name
        private HashMap<String, TakeoverRequest> takeoverRequests;
        /**
         * One proxy instance is the earned-currency listener set on connect and also the listener
         * for balance queries and spends.
         */
        private final TapjoyCurrencyProxy currencyProxy;

        /**
         * Holds the balance of the automatic spend in flight, or 0 when none is pending;
         * compareAndSet from 0 lets only one spend start at a time.
         */
        private final AtomicInteger currencyEarned;

        /**
         * Both maps start empty; placements is filled only by prefetchPlacements and
         * takeoverRequests only by loadTakeover.
         */
        public TapjoyPlugin() { this.placements = new HashMap<String, TJPlacement>(); this.takeoverRequests = new HashMap<String, TakeoverRequest>(); this.currencyProxy = new TapjoyCurrencyProxy(); this.currencyEarned = new AtomicInteger(0); }
    // Requests the currency balance so managed currency can be spent automatically
        private void handleManagedCurrency() { if (Tapjoy.isConnected() && this.getEnvars().optBoolean("autoSpendManagedCurrency", false)) { Tapjoy.getCurrencyBalance(this.currencyProxy); } }

    /**
     * Each key of the takeover feature params is a placement name. A placement is created and its
     * content requested only while Tapjoy is connected, its "cache" value is true (missing counts
     * as false) and no placement of that name is stored yet, so repeated calls from connect and
     * envars updates never create duplicates.
     */
    private void prefetchPlacements() {
          if (Tapjoy.isConnected()) { final JSONObject takeoverEnvars = this.getFeatureParams("takeover"); if (takeoverEnvars != null) { final Iterator<String> keys = takeoverEnvars.keys(); while(keys.hasNext()) { final String name = keys.next(); final boolean cache = JsonHelper.traverse(takeoverEnvars, name, "cache").asBoolean(false); if (name != null && !this.placements.containsKey(name) && cache) { final TJPlacement placement = new TJPlacement(this.getGalnofenContext().getContext(), name, new TJPlacementProxy()); placement.requestContent(); this.placements.put(name, placement); }
                            }

                        }
                    }
                }
         /**
          * Availability is the product of two 0/1 flags: n is 1 only when online, enabled and
          * connected, and for a prefetched placement ready is 1 only when its content is both
          * available and ready. Example: online, enabled and connected with a prefetched placement
          * still fetching gives 1 × 0 = 0 with true; with no prefetched placement under the param
          * it gives n with false.
          */
         public TakeoverAvailability getAvailability(final TakeoverRequest takeoverRequest) { int available = 0; final int n; if (this.getGalnofenContext().isOnline() && this.isEnabled() && Tapjoy.isConnected()) { n = 1; } else { n = 0; } final TJPlacement placement = this.placements.get(takeoverRequest.getParam()); TakeoverAvailability takeoverAvailability; if (placement != null) { final int ready = ((placement.isContentAvailable() && placement.isContentReady()) ? 1 : available); takeoverAvailability = new TakeoverAvailability(n * ready, true); } else  { takeoverAvailability = new TakeoverAvailability(n, false); }
                    return takeoverAvailability; }
         /**
          * Tapjoy.connect is called only when envars carry a non-empty sdkKey; otherwise the error
          * is logged and the connect callbacks that set up currency and prefetching are not
          * reached from here.
          */
         public void init()
        {
           final JSONObject envars = this.getEnvars();
           // optString returns an empty string for a missing key, so an absent key and an empty
           // one both take the error branch.
           String sdkKey = envars.optString("sdkKey");
           if (sdkKey.equals(""))
           {
               TapjoyPlugin.LOGGER.e("[TapjoyPlugin] Parse Envars Error");
           } else {
                // Debug logging is on when the plugin log level compares at or after Debug in the
                // LogLevel ordering; onEnvarsUpdate repeats the same test.
                boolean isDebugEnabled = (this.getLogLevel().compareTo(Logger.LogLevel.Debug) >= 0);
                Hashtable<String, String> connectFlags = new Hashtable<String, String>();
                    if(isDebugEnabled) {
                       connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
                    }

                    // Skip the advertising id check when the Google Play services version meta-data is missing
                    try {
                        // Reads the app's own manifest meta-data; if the package is not found,
                        // only a warning is logged and the connect goes ahead without the flag.
                        ApplicationInfo appInfo = this.getGalnofenContext().getContext().getPackageManager().getApplicationInfo(this.getGalnofenContext().getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = appInfo.metaData;
                        // A null bundle means the app has no meta-data at all, and in that case
                        // the flag is not added.
                        if (bundle != null && !bundle.containsKey("com.google.android.gms.version")) {
                            connectFlags.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", "true");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        LOGGER.w(e);
                    }

                    // Passing this as listener sends the result to onConnectSuccess or
                    // onConnectFailure; the application context is passed rather than an activity.
                    Tapjoy.connect(this.getGalnofenContext().getContext().getApplicationContext(), sdkKey, connectFlags, this);
                    Tapjoy.setDebugEnabled(isDebugEnabled);
           }
        }
         /**
          * Reports only the takeover feature as available, and only while online and connected;
          * enabled state and placement readiness are not checked here.
          */
         public boolean isAvailable(final TakeoverRequest takeoverRequest) { return this.getGalnofenContext().isOnline() && Tapjoy.isConnected() && takeoverRequest.getFeature().equals("takeover"); }
         /**
          * With no prefetched placement, a new one is created but not stored in placements, the
          * request is recorded under its name, and TJPlacementProxy finishes the load when content
          * is ready. For a prefetched placement with ready content, onLoadTakeover fires and the
          * request is recorded before showContent so the dismiss callback can find it. Content
          * that is available but not yet ready fails at once; no content fails and requests
          * content again so a later load can succeed. Any feature but takeover fails with
          * TakeoverFeatureNotSupportedException.
          */
         public void loadTakeover(final TakeoverRequest takeoverRequest) { if (takeoverRequest.getFeature().equals("takeover")) { final TJPlacement placement = this.placements.get(takeoverRequest.getParam()); TakeoverException e; if (placement == null) { final TJPlacement newPlacement = new TJPlacement(this.getGalnofenContext().getContext(), takeoverRequest.getParam(), new TJPlacementProxy()); this.takeoverRequests.put(newPlacement.getName(), takeoverRequest); newPlacement.requestContent(); } else if (placement.isContentAvailable()) { if (placement.isContentReady()) { takeoverRequest.getCallback().onLoadTakeover(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse()); if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) { this.takeoverRequests.put(placement.getName(), takeoverRequest); placement.showContent(); } else { e = ExceptionManager.newException(TakeoverShowNotCalledException.class); takeoverRequest.getTakeoverEvent().addException(e); takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), e); } } else { takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), ExceptionManager.newException(TakeoverException.class, "TJPlacement has available content but has not finish fetching yet. Try again later.")); }
                        } else { takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), ExceptionManager.newException(TakeoverException.class, "TJPlacement has no available content.")); placement.requestContent(); }
                } else { TakeoverException e = ExceptionManager.newException(TakeoverFeatureNotSupportedException.class, takeoverRequest.getFeature()); takeoverRequest.getTakeoverEvent().addException(e); takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), e); }
        }
         /**
          * A failed connect only logs, so no user id, currency listener or prefetch is set up.
          */
         public void onConnectFailure() { TapjoyPlugin.LOGGER.d("Tapjoy: onConnectFailure"); }
         /**
          * The install id becomes the Tapjoy user id and the shared currency proxy the
          * earned-currency listener; prefetching runs here because it does nothing before a
          * connection.
          */
         public void onConnectSuccess() { TapjoyPlugin.LOGGER.d("Tapjoy: onConnectSuccess"); Tapjoy.setUserID(this.getGalnofenContext().getDeviceIdentifiers().getInstallId().getId()); Tapjoy.setEarnedCurrencyListener(this.currencyProxy); this.prefetchPlacements(); }
         /**
          * The first envars load takes the same path as an update.
          */
         public void onEnvarsLoad() { this.onEnvarsUpdate(); }
         /**
          * Re-applies debug logging and prefetches placements newly marked for caching; names
          * already stored are skipped.
          */
         public void onEnvarsUpdate() { Tapjoy.setDebugEnabled(this.getLogLevel().compareTo(Logger.LogLevel.Debug) >= 0); this.prefetchPlacements(); }
         public void onPurchaseEventCancel(final TrackIapInfo trackIapInfo) {}
         public void onPurchaseEventComplete(final TrackIapInfo trackIapInfo) {
           // Purchases go to Tapjoy only when the trackIap envar is true, which defaults to false.
           if (this.getEnvars().optBoolean("trackIap", false)) {
           Tapjoy.trackPurchase(trackIapInfo.getVirtualGoodId(), trackIapInfo.getCurrency(), trackIapInfo.getPrice(), trackIapInfo.getOrderId());
           }
        }
         public void onPurchaseEventFail(final TrackIapInfo trackIapInfo, final HashMap<String, String> pluginData) {}
         public void onPurchaseEventRequest(final TrackIapInfo trackIapInfo) {}
         /**
          * Maps the event id separately through the "ppa" and "events" envars objects; a null from
          * either mapping skips that call, and one event can trigger both actionComplete and
          * trackEvent.
          */
         public void onReportAppEvent(final String eventId, final Map<String, String> eventData, final Activity activity, final CallbackContext callbackContext) {
           // Track Action Completion
           final String ppa = new Mappings<String>(this.getEnvars().optJSONObject("ppa")).map(eventId);
           final String event = new Mappings<String>(this.getEnvars().optJSONObject("events")).map(eventId);
           if (ppa != null) {
           TapjoyPlugin.LOGGER.d("Tapjoy ActionComplete %s.", ppa);
           Tapjoy.actionComplete(ppa);
           }
           // Track Event
           if (event != null) {
           TapjoyPlugin.LOGGER.d("Tapjoy Track Event: %s", event);
           Tapjoy.trackEvent(event);
           }
        }
         public void onRestoreEventComplete(final HashMap<String, String> pluginData) {}
         public void onRestoreEventFail(final HashMap<String, String> pluginData) {}
         public void onRestoreEventRequest() {}
         /**
          * The base plugin's start runs before Tapjoy's, and onStop mirrors the order, calling
          * Tapjoy first and the base plugin after.
          */
         public void onStart(final Activity activity) { super.onStart(activity); Tapjoy.onActivityStart(activity); }
         public void onStop(final Activity activity) { Tapjoy.onActivityStop(activity); super.onStop(activity); }
         /**
          * A request with no feature becomes a takeover request, the only feature that isAvailable
          * and loadTakeover accept.
          */
         public TakeoverRequest setDefaultValues(final TakeoverRequest takeoverRequest) { if (takeoverRequest.getFeature() == null)  { takeoverRequest.setFeature("takeover"); } return takeoverRequest; }
         }
