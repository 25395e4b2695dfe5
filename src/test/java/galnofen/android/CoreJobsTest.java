/*
 * Runs the SDK's everyday jobs end to end under Robolectric. setUp starts a fresh service, and
 * each test boots the launcher activity through Host, then drives the SDK by public calls or
 * server pushes. Tests wait with Host.idleUntil on counters the service keeps, and callbacks
 * append results to local lists that the asserts read by position. roundTrip covers results the
 * service queues and returns with the answer to the next request; pushNoticeOverTheStream covers
 * results pushed over the open event stream with no request at all.
 */
package galnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import galnofen.android.appupgradenotification.AppUpgradeNotification;
import galnofen.android.appupgradenotification.ReceiveAppUpgradeNotificationCallback;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.app.FindOneAppCallback;
import galnofen.android.impl.app.FindOneAppCommand;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.bridge.GeoIpLocationBridge;
import galnofen.bridgehelper.ObjectManager;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

/**
 * The core jobs, each run from the launcher activity's boot against the service stand-in: age
 * rating, privacy, device ids, global callbacks, custom APIs, find apps, install referrer, app
 * upgrade notice and lifecycle forwarding.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * Expected data of every view intent the tests check; it is also sent as appStoreUrl in pushed
     * notices and is what launching the racer app opens.
     */
    private static final String RACER_STORE_URL = "https://play.google.com/store/apps/details?id=galnofen.racer";

    private ServiceStandIn service;

    @Before
    public void setUp() throws Exception {
        service = Host.startService(new ServiceStandIn());
    }

    /**
     * Drops the SDK singleton so the next test boots from scratch, then stops this test's service.
     */
    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    @Test
    public void mixedAgeRatingMovesBetweenChildAndAdultAndOptOutFollows() throws Exception {
        ActivityController<GalnofenUnityActivity> controller = Robolectric.buildActivity(GalnofenUnityActivity.class);
        // Boots with MixedConfig before create, so the Mixed rating is in place when the activity
        // starts.
        GalnofenClient.boot(new MixedConfig(), controller.get());
        controller.create().start().resume();
        Host.idleUntil(() -> service.answered("ageRatingSetActive") > 0);
        // Mixed starts as Child, and a child rating turns limit data usage on.
        assertEquals(AgeRating.Child, GalnofenClient.getAgeRating());
        assertEquals("child", lastParams("ageRatingSetActive").getString("ageRating"));
        assertTrue(PrivacyPreferences.isLimitDataUsage());

        GalnofenClient.setAgeRating(AgeRating.Adult);
        // Waits for the second report, since each rating change sends one more ageRatingSetActive.
        Host.idleUntil(() -> service.answered("ageRatingSetActive") > 1);
        assertEquals(AgeRating.Adult, GalnofenClient.getAgeRating());
        assertEquals("adult", lastParams("ageRatingSetActive").getString("ageRating"));
        // Adult turns off both limit data usage and the targeted-ads opt-out.
        assertFalse(PrivacyPreferences.isLimitDataUsage());
        assertFalse(PrivacyPreferences.isOptOutTargetedAds());

        GalnofenClient.setAgeRating(AgeRating.Child);
        Host.idleUntil(() -> service.answered("ageRatingSetActive") > 2);
        assertEquals(AgeRating.Child, GalnofenClient.getAgeRating());
        assertEquals("child", lastParams("ageRatingSetActive").getString("ageRating"));
        // Going back to Child turns the targeted-ads opt-out on again.
        assertTrue(PrivacyPreferences.isOptOutTargetedAds());
    }

    @Test
    public void privacyPreferencesSurviveARebootAndTravelInTheHeader() throws Exception {
        Host.boot(service);
        // The four preferences get mixed values, so a mix-up between a true one and a false one
        // shows in the asserts.
        PrivacyPreferences.setLimitDataUsage(true);
        PrivacyPreferences.setOptOutLocationTracking(false);
        PrivacyPreferences.setOptOutPersonalIdentification(true);
        PrivacyPreferences.setOptOutTargetedAds(false);
        assertPrivacy(true, false, true, false);

        // Purging and launching again means the values must come back from what the SDK saved, not
        // from memory.
        GalnofenInternal.purgeInstance();
        Host.launch();
        // More than one, because the first boot already sent an initPhase2.
        Host.idleUntil(() -> service.answered("initPhase2") > 1);

        assertPrivacy(true, false, true, false);
        List<JSONObject> inits = service.received("init");
        // Read from the latest init, the one the relaunch sent.
        JSONObject optout = inits.get(inits.size() - 1).getJSONObject("header").getJSONObject("optout");
        // Header names differ from the getters: usageTracking carries limit data usage and
        // adTracking carries the targeted-ads opt-out.
        assertTrue(optout.getBoolean("usageTracking"));
        assertFalse(optout.getBoolean("locationTracking"));
        assertTrue(optout.getBoolean("personalIdentification"));
        assertFalse(optout.getBoolean("adTracking"));
    }

    @Test
    public void deviceIdentifiersGiveTheInstallIdTheServiceSawAndTheAdvertisingId() throws Exception {
        Host.boot(service);
        // The SDK's copy of this id may arrive later, so the next line polls rather than asserting
        // at once.
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();

        Host.idleUntil(() -> advertisingId.equals(DeviceIdentifiers.getAdvertisingId().getId()));
        // The install id sent in the very first init header must equal the one the public API
        // reports.
        String installId = service.received("init").get(0).getJSONObject("header").getJSONObject("user").getString("installId");
        assertEquals(installId, DeviceIdentifiers.getInstallationId().getId());
    }

    @Test
    public void globalCallbacksHearGeoIpLocationEnvarsCargoAndConnectivity() throws Exception {
        // Set before boot, so the init answer already carries this location.
        service.setGeoIpLocation("DE", "Berlin", "Berlin");
        Host.boot(service);
        final List<String> heard = new ArrayList<>();
        Callbacks.add(new DetectGeoIpLocationChangeCallback() {
            @Override
            public void onDetectGeoIpLocationChange(GeoIpLocation location) {
                heard.add("geo " + location.getCountry() + " " + location.getCity());
            }
        }, new DetectEnvarsCargoChangeCallback() {
            @Override
            public void onDetectEnvarsCargoChange(JSONObject cargo) {
                heard.add("cargo " + cargo);
            }
        }, new DetectNetworkConnectivityChangeCallback() {
            @Override
            public void onDetectNetworkConnectivityChange(boolean isConnected) {
                heard.add("online " + isConnected);
            }
        });
        // The location of the init answer was buffered until now; the cargo is told at once.
        assertEquals(Arrays.asList("geo DE Berlin", "cargo {}"), heard);

        // A new location reaches the SDK only with the answer to its next request, hence
        // roundTrip.
        service.setGeoIpLocation("FR", "Paris", "Ile-de-France");
        roundTrip();
        // The cargo is changed in the service's envars, and getEnvars is pushed so that the new
        // cargo comes back after the round trip.
        service.state().envars().getJSONObject("galnofen").put("cargo", new JSONObject().put("event", "spring"));
        service.push("getEnvars", service.state().envarsParams());
        roundTrip();
        assertEquals(Arrays.asList("geo DE Berlin", "cargo {}", "geo FR Paris", "cargo {\"event\":\"spring\"}"), heard);
        // Unity builds the same place through the bridge, which takes (city, country, region).
        long paris = GeoIpLocationBridge.GeoIpLocation____String_String_String("Paris", "FR", "Ile-de-France");
        // The returned long is an ObjectManager handle; the object behind it must equal the SDK's
        // current location, the one set last.
        assertEquals(GalnofenInternal.getInstance().getGalnofenContext().getGeoIpLocation(), ObjectManager.getObject(paris));

        // A second activity of the app comes and goes; the first still hears the network.
        Host.launch().pause().stop().destroy();
        // Another activity of the app has just come and gone; the first activity must still report
        // both network changes.
        Host.setOnline(false);
        Host.setOnline(true);
        // The first four entries are the location and cargo notices above.
        assertEquals(Arrays.asList("online false", "online true"), heard.subList(4, heard.size()));
    }

    @Test
    public void customApiAnswerAndCallbackContextReachTheCallback() throws Exception {
        Host.boot(service);
        final List<Object[]> calls = new ArrayList<>();
        CallbackContext context = new CallbackContext();
        context.put("campaign", "easter");

        // The context set here must come back unchanged in the callback, alongside the service's
        // answer.
        CustomApis.invokeApi("ext_scores_submit", new JSONObject().put("score", 42))
                .setCallback(recordCustomApi(calls)).setCallbackContext(context).execute();
        Host.idleUntil(() -> calls.size() > 0);

        assertEquals("ext_scores_submit", calls.get(0)[0]);
        JSONObject answer = (JSONObject) calls.get(0)[1];
        // The service computes best and count from the submitted scores: one submission of 42.
        assertEquals(42, answer.getInt("best"));
        assertEquals(1, answer.getInt("count"));
        assertEquals("easter", ((CallbackContext) calls.get(0)[2]).get("campaign"));
        assertNull(calls.get(0)[3]);
    }

    @Test
    public void customApiErrorsReachTheCallback() throws Exception {
        Host.boot(service);
        final List<Object[]> calls = new ArrayList<>();

        // No score in the params, so the service refuses with a typed CustomApiException.
        CustomApis.invokeApi("ext_scores_submit", new JSONObject()).setCallback(recordCustomApi(calls)).execute();
        Host.idleUntil(() -> calls.size() > 0);
        CustomApiException refused = (CustomApiException) calls.get(0)[3];
        assertEquals("ILLEGAL_ARGUMENT", refused.getType());
        assertEquals("SCORE_MISSING", refused.getSubtype());

        CustomApis.invokeApi("scores_submit", new JSONObject()).setCallback(recordCustomApi(calls)).execute();
        // Checked without idling, so this refusal arrives before execute returns; the next assert
        // shows that no request was sent.
        assertTrue(calls.get(1)[3] instanceof IllegalCommandStateException);
        Host.idle(100);
        assertTrue(service.received("scores_submit").isEmpty());
    }

    @Test
    public void findAppsPagesThroughTheAppsAndLaunchesTheirStoreUrl() throws Exception {
        Activity activity = Host.boot(service).get();
        final List<Object[]> calls = new ArrayList<>();

        // Three ids, but the first answer holds two apps; the callback's second argument is the
        // command for the next page.
        Apps.find("galnofen-example", "galnofen-racer", "galnofen-puzzle").setCallback(recordFindApps(calls)).execute();
        Host.idleUntil(() -> calls.size() > 0);
        assertEquals(Arrays.asList("galnofen-example", "galnofen-racer"), appIds(calls.get(0)[0]));
        FindAppsCommand next = (FindAppsCommand) calls.get(0)[1];
        next.execute();
        Host.idleUntil(() -> calls.size() > 1);
        assertEquals(Arrays.asList("galnofen-puzzle"), appIds(calls.get(1)[0]));
        // A null command marks the last page.
        assertNull(calls.get(1)[1]);
        // A found app is cached: finding it again asks the service nothing.
        Apps.find("galnofen-example").setCallback(recordFindApps(calls)).execute();
        Host.idleUntil(() -> calls.size() > 2);
        assertEquals(Arrays.asList("galnofen-example"), appIds(calls.get(2)[0]));
        // Still two findApps requests, because the cached app was answered without asking the
        // service.
        assertEquals(2, service.received("findApps").size());

        // Second app of the first page, in the order the ids were given.
        @SuppressWarnings("unchecked")
        App racer = ((List<App>) calls.get(0)[0]).get(1);
        assertEquals("galnofen.racer", racer.getPackageName());
        racer.launch(activity);
        // Launching an app starts an activity whose data is the app's store URL.
        assertEquals(Uri.parse(RACER_STORE_URL), shadowOf(activity).getNextStartedActivity().getData());
        AppStore.launchApp(racer, activity);
        Intent viewed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewed.getAction());
        assertEquals(Uri.parse(RACER_STORE_URL), viewed.getData());
    }

    @Test
    public void findAppAnswersOneAppAndUnknownIdsEndInAppNotFound() throws Exception {
        Host.boot(service);
        final List<Object[]> calls = new ArrayList<>();
        final List<Object[]> found = new ArrayList<>();
        FindOneAppCallback one = new FindOneAppCallback() {
            @Override
            public void onFindOneApp(App app, CallbackContext callbackContext, GalnofenException exception) {
                found.add(new Object[] {app, exception});
            }
        };

        new FindOneAppCommand(GalnofenInternal.getInstance(), "galnofen-puzzle").setCallback(one).execute();
        Host.idleUntil(() -> found.size() > 0);
        assertEquals("Galnofen Puzzle", ((App) found.get(0)[0]).getName());

        // Both lookups of the unknown id run together, and the wait below covers both callbacks.
        new FindOneAppCommand(GalnofenInternal.getInstance(), "galnofen-unknown").setCallback(one).execute();
        Apps.find("galnofen-unknown").setCallback(recordFindApps(calls)).execute();
        Host.idleUntil(() -> found.size() > 1 && calls.size() > 0);
        assertTrue(found.get(1)[1] instanceof AppNotFoundException);
        // The list finder reports no list at all rather than an empty one.
        assertNull(calls.get(0)[0]);
        assertTrue(calls.get(0)[3] instanceof AppNotFoundException);
    }

    @Test
    public void installReferrerReachesTheServiceAndTheAppsOwnReceivers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An app-side receiver, registered in Robolectric's package manager, for the action the
        // SDK re-broadcasts under.
        ComponentName chained = new ComponentName(app.getPackageName(), ChainedReferrerReceiver.class.getName());
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(chained);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(chained, new IntentFilter("galnofen.android.INSTALL_REFERRER"));
        // The list is static, so it is cleared before use in case another test filled it.
        ChainedReferrerReceiver.RECEIVED.clear();
        Host.boot(service);

        // Sent under the store's referrer action; the SDK must both pass it to the service and
        // re-broadcast it under its own action.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=galnofen-racer"));
        Host.idleUntil(() -> service.answered("setInstallReferrer") > 0);

        assertEquals("utm_source=galnofen-racer", lastParams("setInstallReferrer").getString("referrer"));
        // The service must also store the referrer, not only receive it.
        assertEquals("utm_source=galnofen-racer", service.state().bucket("installReferrer").getString("referrer"));
        assertEquals(1, ChainedReferrerReceiver.RECEIVED.size());
        assertEquals("utm_source=galnofen-racer", ChainedReferrerReceiver.RECEIVED.get(0).getStringExtra("referrer"));
    }

    @Test
    public void pushedAppUpgradeNoticeReachesTheCallback() throws Exception {
        Activity activity = Host.boot(service).get();
        final List<AppUpgradeNotification> notices = new ArrayList<>();
        Callbacks.add(new ReceiveAppUpgradeNotificationCallback() {
            @Override
            public void onReceiveAppUpgradeNotification(AppUpgradeNotification notification) {
                notices.add(notification);
            }
        });

        // Pushed on the service side; it reaches the app with the answer to the next request,
        // which roundTrip makes.
        service.push("checkAppVersion", new JSONObject().put("text", "Version 2 is out")
                .put("appStoreUrl", RACER_STORE_URL).put("critical", true));
        roundTrip();

        assertEquals(1, notices.size());
        assertEquals("Version 2 is out", notices.get(0).getText());
        assertTrue(notices.get(0).isCritical());
        // gotoAppStore starts an activity with the notice's store URL.
        notices.get(0).gotoAppStore(activity);
        assertEquals(Uri.parse(RACER_STORE_URL), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void pushedAppUpgradeNoticesComeOverTheEventStreamAlsoAfterTheBackground() throws Exception {
        ActivityController<GalnofenUnityActivity> controller = Host.boot(service);
        final List<AppUpgradeNotification> notices = new ArrayList<>();
        Callbacks.add(new ReceiveAppUpgradeNotificationCallback() {
            @Override
            public void onReceiveAppUpgradeNotification(AppUpgradeNotification notification) {
                notices.add(notification);
            }
        });

        pushNoticeOverTheStream(notices, "Version 2 is out");
        // In the background the app closes the stream; back in the foreground it opens it again.
        Host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        // Waits until the service sees the stream closed, so the later push cannot go out over the
        // old stream.
        Host.idleUntil(() -> !service.streaming());
        Host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        controller.restart().start().resume();
        // This second push checks the reopened stream.
        pushNoticeOverTheStream(notices, "Version 3 is out");
    }

    @Test
    public void launcherActivityLifecycleReachesThePluginCallbacks() throws Exception {
        ActivityController<GalnofenUnityActivity> controller = Host.boot(service);
        final List<String> heard = new ArrayList<>();
        // Registered on the system channel, as PluginLoader registers each loaded plugin.
        CallbackCenter center = GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter();
        center.addCallback(new LifecycleRecorder(heard), center.getChannelManager().getSystemChannel());

        controller.pause().resume();
        // The recorder returns true for back, and the activity is checked below to still be open.
        controller.get().onBackPressed();
        Intent request = new Intent("galnofen.test.PICK");
        // A result for request code 7 is fed back, so plugins must hear onActivityResult with that
        // same code.
        controller.get().startActivityForResult(request, 7);
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent());

        assertEquals(Arrays.asList("pause", "resume", "back", "result 7 " + Activity.RESULT_OK), heard);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void eachLaunchIsToldWithTheCountThePreviousTimeAndWhetherItsSessionEndedCleanly() throws Exception {
        final List<AppLaunchInfo> launches = new ArrayList<>();
        AppLifecycleCallback listener = new AppLifecycleCallback() {
            @Override
            public void onAppEnterBackground() {
            }

            @Override
            public void onAppEnterForeground() {
            }

            @Override
            public void onAppLaunch(AppLaunchInfo appLaunchInfo) {
                launches.add(appLaunchInfo);
            }
        };
        // These times bracket the first launch, so the previous launch date told at the second
        // launch can be bounded.
        long before = System.currentTimeMillis();
        Host.launch();
        long after = System.currentTimeMillis();
        // Added after the launch, the callback still hears it.
        Callbacks.add(listener);
        // The first session never went to the background.
        GalnofenInternal.purgeInstance();
        // Each purge followed by a launch starts a new session, and the listener is added again
        // after every launch.
        ActivityController<GalnofenUnityActivity> second = Host.launch();
        Callbacks.add(listener);
        // This session goes to the background before its purge, so the next launch sees a clean
        // end.
        Host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        second.pause().stop();
        GalnofenInternal.purgeInstance();
        Host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ActivityController<GalnofenUnityActivity> third = Host.launch();
        Callbacks.add(listener);
        // The third session comes back from the background, then ends without a clean end.
        Host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        third.pause().stop();
        Host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        third.restart().start().resume();
        GalnofenInternal.purgeInstance();
        Host.launch();
        Callbacks.add(listener);

        // Four launches, each heard once by the listener added after it.
        assertEquals(4, launches.size());
        assertEquals(Arrays.asList(1L, 2L, 3L), Arrays.asList(launches.get(0).getTotalLaunches(),
                launches.get(1).getTotalLaunches(), launches.get(2).getTotalLaunches()));
        assertNull(launches.get(0).getPreviousLaunchDate());
        long first = launches.get(1).getPreviousLaunchDate().getTime();
        assertTrue(before <= first && first <= after);
        // A session that ended in the foreground counts as crashed: the first and third sessions
        // ended that way, the second ended in the background.
        assertEquals(Arrays.asList(false, true, false, true), Arrays.asList(launches.get(0).isPreviousSessionCrashed(),
                launches.get(1).isPreviousSessionCrashed(), launches.get(2).isPreviousSessionCrashed(),
                launches.get(3).isPreviousSessionCrashed()));
    }

    @Test
    public void deepLinksOfTheLauncherReachTheGameAlsoWhenItListensLater() throws Exception {
        // The deep link arrives with the launch intent, before any listener exists.
        ActivityController<GalnofenUnityActivity> controller = Robolectric.buildActivity(GalnofenUnityActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://invite?from=ana&gift=gold"))).create().start().resume();
        final List<JSONObject> links = new ArrayList<>();
        Callbacks.add(new ReceiveDeepLinkDataCallback() {
            @Override
            public void onDeepLinkDataReceive(JSONObject data) {
                links.add(data);
            }
        });
        // A later link comes through onNewIntent while the listener is already registered.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://invite?from=bo")));

        assertEquals(2, links.size());
        // Each link becomes a JSON object holding url plus one key per query parameter, so two
        // parameters give three keys.
        assertEquals(Arrays.asList("mygame://invite?from=ana&gift=gold", "ana", "gold", 3), Arrays.asList(
                links.get(0).get("url"), links.get(0).get("from"), links.get(0).get("gift"), links.get(0).length()));
        assertEquals(Arrays.asList("mygame://invite?from=bo", "bo", 2), Arrays.asList(
                links.get(1).get("url"), links.get(1).get("from"), links.get(1).length()));
    }

    /** One of the app's own receivers of galnofen.android.INSTALL_REFERRER. */
    public static class ChainedReferrerReceiver extends BroadcastReceiver {
        /**
         * Static so the test can read what the system delivered; it is shared by every test in the
         * class.
         */
        static final List<Intent> RECEIVED = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            RECEIVED.add(intent);
        }
    }

    /** The host app's configuration with a Mixed age rating. */
    public static class MixedConfig extends DefaultAppConfig {
        @Override
        public AgeRating getAgeRating() {
            return AgeRating.Mixed;
        }
    }

    /**
     * Records only the pause, resume, back and result events, as short strings in the order heard.
     */
    private static class LifecycleRecorder implements ActivityLifecycleCallback {
        private final List<String> heard;

        LifecycleRecorder(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            heard.add("result " + requestCode + " " + resultCode);
        }

        @Override
        public boolean onBackPressed(Activity activity) {
            heard.add("back");
            // Returning true reports the back press as handled.
            return true;
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onDestroy(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
            heard.add("pause");
        }

        @Override
        public void onRestart(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
            heard.add("resume");
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onStop(Activity activity) {
        }
    }

    /**
     * Each call is stored as [apiMethod, apiParams, callbackContext, exception], and the tests
     * index it by position.
     */
    private static InvokeCustomApiCallback recordCustomApi(final List<Object[]> calls) {
        return new InvokeCustomApiCallback() {
            @Override
            public void onInvokeCustomApi(String apiMethod, JSONObject apiParams, CallbackContext callbackContext,
                    GalnofenException exception) {
                calls.add(new Object[] {apiMethod, apiParams, callbackContext, exception});
            }
        };
    }

    /**
     * Each call is stored as [apps, next-page command, callbackContext, exception].
     */
    private static FindAppsCallback recordFindApps(final List<Object[]> calls) {
        return new FindAppsCallback() {
            @Override
            public void onFindApps(ArrayList<App> apps, FindAppsCommand command, CallbackContext callbackContext,
                    GalnofenException exception) {
                calls.add(new Object[] {apps, command, callbackContext, exception});
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static List<String> appIds(Object apps) {
        List<String> ids = new ArrayList<>();
        for (App app : (List<App>) apps) {
            ids.add(app.getAppId());
        }
        return ids;
    }

    /**
     * The argument order follows the four preference getters below.
     */
    private static void assertPrivacy(boolean limitDataUsage, boolean location, boolean personal, boolean targetedAds) {
        assertEquals(limitDataUsage, PrivacyPreferences.isLimitDataUsage());
        assertEquals(location, PrivacyPreferences.isOptOutLocationTracking());
        assertEquals(personal, PrivacyPreferences.isOptOutPersonalIdentification());
        assertEquals(targetedAds, PrivacyPreferences.isOptOutTargetedAds());
    }

    /** Makes the app send a request (it reports its age rating), so results the service queued come back with its answer. */
    private void roundTrip() {
        // Counted before the call, so the wait ends only on this request's answer.
        int before = service.answered("ageRatingSetActive");
        // This sends a report even when the rating is already Adult, and repeated round trips rely
        // on that.
        GalnofenClient.setAgeRating(AgeRating.Adult);
        Host.idleUntil(() -> service.answered("ageRatingSetActive") > before);
        // Extra idle time so that results queued with the answer are handled before the caller
        // asserts.
        Host.idle(100);
    }

    /** Pushes a notice once the stream is open; it reaches the callback with no request from the app in between. */
    private void pushNoticeOverTheStream(List<AppUpgradeNotification> notices, String text) throws Exception {
        Host.idleUntil(service::streaming);
        // Counted before the push; an unchanged count afterwards proves that no request carried
        // the notice.
        int requests = service.received().size();
        int before = notices.size();
        service.push("checkAppVersion", new JSONObject().put("text", text).put("appStoreUrl", RACER_STORE_URL));
        Host.idleUntil(() -> notices.size() > before);
        assertEquals(text, notices.get(before).getText());
        assertEquals(requests, service.received().size());
    }

    private JSONObject lastParams(String method) throws Exception {
        List<JSONObject> requests = service.received(method);
        // Params of the latest request of that method.
        return requests.get(requests.size() - 1).getJSONObject("params");
    }
}
