/*
 * Drives the SDK's static bridge methods the way Unity calls them, with the client booted against
 * a ServiceStandIn, and checks both what the bridges return and what reaches Unity's side. Unity's
 * side is played by dynamic proxies that unity() registers; each call's method name goes into
 * heard and its arguments into heardArgs at the same index, and await() idles the host until the
 * n-th call of a method and returns its arguments. Objects cross the bridge as handles from
 * ObjectManager, wrapped as {"value0":{"id":…}}, which id() reads and ref() writes. Proxy classes
 * retained through retain() are listed so tearDown releases them before it purges the SDK
 * instance, stops the service and resets IabHelper.
 */
package galnofen.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import galnofen.android.AgeRating;
import galnofen.android.Apps;
import galnofen.android.appevent.AppEvents;
import galnofen.android.CustomApis;
import galnofen.android.DefaultAppConfig;
import galnofen.android.GalnofenClient;
import galnofen.android.GalnofenUnityActivity;
import galnofen.android.iap.google.impl.util.IabHelper;
import galnofen.android.iap.google.impl.util.SkuDetails;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.messaging.Channels;
import galnofen.android.pushnotification.PushNotificationServiceProvider;
import galnofen.android.screenrecorder.DiscardScreenRecordingPreviewCallback;
import galnofen.android.screenrecorder.PreviewScreenRecordingCallback;
import galnofen.android.screenrecorder.StartScreenRecordingCallback;
import galnofen.android.screenrecorder.StopScreenRecordingCallback;
import galnofen.android.virtualgood.VirtualGoods;
import galnofen.bridge.appupgradenotification.AppUpgradeNotificationBridge;
import galnofen.bridge.appupgradenotification.ReceiveAppUpgradeNotificationCallbackProxy;
import galnofen.bridge.messaging.ChannelTargetBridge;
import galnofen.bridge.messaging.ChatMessageBridge;
import galnofen.bridge.messaging.ChatMessagesBridge;
import galnofen.bridge.messaging.FindChannelsCallbackProxy;
import galnofen.bridge.messaging.FindChannelsCommandBridge;
import galnofen.bridge.messaging.FindChatMessagesCallbackProxy;
import galnofen.bridge.messaging.FindChatMessagesCommandBridge;
import galnofen.bridge.messaging.MessageBridge;
import galnofen.bridge.messaging.SendChatMessageCallbackProxy;
import galnofen.bridge.messaging.SendChatMessageCommandBridge;
import galnofen.bridge.pushnotification.PushNotificationsBridge;
import galnofen.bridge.pushnotification.RegisterPushNotificationCallbackProxy;
import galnofen.bridge.pushnotification.RegisterPushNotificationCommandBridge;
import galnofen.bridge.pushnotification.UnregisterPushNotificationCallbackProxy;
import galnofen.bridge.pushnotification.UnregisterPushNotificationCommandBridge;
import galnofen.bridge.takeover.TakeoverCallbackProxy;
import galnofen.bridge.takeover.TakeoverEventBridge;
import galnofen.bridge.takeover.TakeoverResponseBridge;
import galnofen.bridge.virtualgood.FindVirtualGoodsCallbackProxy;
import galnofen.bridge.virtualgood.FindVirtualGoodsCommandBridge;
import galnofen.bridge.virtualgood.PriceAndCurrencyBridge;
import galnofen.bridge.virtualgood.PurchaseVirtualGoodCallbackProxy;
import galnofen.bridge.virtualgood.PurchaseVirtualGoodCommandBridge;
import galnofen.bridge.virtualgood.VirtualGoodBridge;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

/**
 * The bridge jobs as Unity runs them, from the booted SDK against the service stand-in: Unity calls
 * the static bridge methods with handles, ints and JSON strings, and hears back through each
 * callback proxy's UnityProxy, which a Java implementation here plays.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    /**
     * The call type that the custom API answer test expects as the first argument Unity's proxy
     * receives.
     */
    private static final int INLINE = 1;
    /**
     * Pushed as appStoreUrl in the upgrade notice, then compared with the data of the activity
     * that gotoAppStore starts.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=galnofen.racer";

    /**
     * Started fresh for each test in setUp and stopped in tearDown.
     */
    private ServiceStandIn service;
    /**
     * Method names of calls on Unity's side, in arrival order; entry i pairs with entry i of
     * heardArgs. Copy-on-write lists let await iterate a snapshot while proxy calls keep
     * appending.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Argument arrays of the recorded calls, indexed like heard; a null entry means the method
     * took no arguments.
     */
    private final List<Object[]> heardArgs = new CopyOnWriteArrayList<>();
    /**
     * Names of proxy classes this test retained; tearDown releases each one once.
     */
    private final List<String> retained = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Host.startService returns the service it started, so the field holds a running instance.
        service = Host.startService(new ServiceStandIn());
    }

    @After
    public void tearDown() {
        // Unity releases what it retained when its listeners go away.
        for (String proxy : retained) {
            CallbackManager.releaseCallback(proxy);
        }
        // The SDK instance is purged after the releases, because releasing a proxy acts on the
        // callbacks of the running instance.
        GalnofenInternal.purgeInstance();
        service.stop();
        // Resets IabHelper, which registerDetails fills before a boot.
        IabHelper.reset();
    }

    @Test
    public void clientBridgeGivesBootStateAgeRatingAndPrivacy() throws Exception {
        ActivityController<GalnofenUnityActivity> controller = Robolectric.buildActivity(GalnofenUnityActivity.class);
        // Boot is given the activity before its lifecycle runs, so the client exists by the time
        // create, start and resume are called.
        GalnofenClient.boot(new MixedConfig(), controller.get());
        controller.create().start().resume();
        // Waits for the first ageRatingSetActive report, which comes from boot itself.
        Host.idleUntil(() -> service.answered("ageRatingSetActive") > 0);

        assertEquals(Bridge.Platform.UNITY, Bridge.getPlatform());
        assertTrue(GalnofenClientBridge.isReady___boolean());
        // Enums cross the bridge as ordinals; before any set, the getter reads back Child.
        assertEquals(AgeRating.Child.ordinal(), GalnofenClientBridge.getAgeRating___AgeRating());
        GalnofenClientBridge.setAgeRating___void_AgeRating(AgeRating.Adult.ordinal());
        // Waits for a second answer, since the first one belongs to boot.
        Host.idleUntil(() -> service.answered("ageRatingSetActive") > 1);
        assertEquals(AgeRating.Adult.ordinal(), GalnofenClientBridge.getAgeRating___AgeRating());
        List<JSONObject> reports = service.received("ageRatingSetActive");
        // Only the latest report is checked; it carries the rating as the lowercase name "adult".
        assertEquals("adult", reports.get(reports.size() - 1).getJSONObject("params").getString("ageRating"));

        // The four flags are set to alternating values, so a getter that read the wrong flag would
        // break the expected true, false, true, false.
        PrivacyPreferencesBridge.setLimitDataUsage___void_boolean(true);
        PrivacyPreferencesBridge.setOptOutLocationTracking___void_boolean(false);
        PrivacyPreferencesBridge.setOptOutPersonalIdentification___void_boolean(true);
        PrivacyPreferencesBridge.setOptOutTargetedAds___void_boolean(false);
        assertEquals(Arrays.asList(true, false, true, false), Arrays.asList(PrivacyPreferencesBridge.isLimitDataUsage___boolean(),
                PrivacyPreferencesBridge.isOptOutLocationTracking___boolean(),
                PrivacyPreferencesBridge.isOptOutPersonalIdentification___boolean(),
                PrivacyPreferencesBridge.isOptOutTargetedAds___boolean()));
    }

    @Test
    public void customApiAndFindAppsAnswerUnityWithValuesAndHandles() throws Exception {
        Host.boot(service);
        unity(InvokeCustomApiCallbackProxy.class, FindAppsCallbackProxy.class);
        // The constructor bridge makes a new context and returns its handle as a plain long.
        long context = CallbackContextBridge.CallbackContext___void();
        CallbackContextBridge.put___String_String_String(context, "campaign", "easter");

        // Commands are created on the Java side and retained, so every later bridge call can refer
        // to them by handle.
        long api = ObjectManager.retainObject(CustomApis.invokeApi("ext_scores_submit", new JSONObject().put("score", 42)));
        // Callback id 7 is Unity's own number for its callback and comes back as the second
        // argument of the answer.
        InvokeCustomApiCommandBridge.setCallback___InvokeCustomApiCommand_InvokeCustomApiCallback(api, 7);
        // Object arguments arrive as JSON, so the context handle is wrapped with ref.
        InvokeCustomApiCommandBridge.setCallbackContext___InvokeCustomApiCommand_CallbackContext(api, ref(context));
        InvokeCustomApiCommandBridge.execute___Void(api);
        // Answer layout: call type, callback id, API name, result JSON, context answer, error;
        // answer[3] is the service's reply, which holds "best".
        Object[] answer = await("onInvokeCustomApi", 1);
        assertEquals(Arrays.asList(INLINE, 7, "ext_scores_submit"), Arrays.asList(answer[0], answer[1], answer[2]));
        assertEquals(42, new JSONObject((String) answer[3]).getInt("best"));
        // The context comes back as a handle, and reading "campaign" through it shows it is the
        // same context set before execution.
        assertEquals("easter", CallbackContextBridge.get___String_String(id((String) answer[4]), "campaign"));
        // keySet answers with a serialized string, which SerializationHelper turns back into a
        // set.
        assertEquals(Collections.singleton("campaign"),
                SerializationHelper.deserialize(CallbackContextBridge.keySet___Set(context), new TypeToken<Set<String>>() {}));
        // A null error slot means the call succeeded.
        assertNull(answer[5]);

        // Three app ids are asked for, but the first page holds only the first two.
        long find = ObjectManager.retainObject(Apps.find("galnofen-example", "galnofen-racer", "galnofen-puzzle"));
        FindAppsCommandBridge.setCallback___FindAppsCommand_FindAppsCallback(find, 8);
        FindAppsCommandBridge.execute___Void(find);
        Object[] page = await("onFindApps", 1);
        assertEquals(8, page[1]);
        assertEquals(Arrays.asList("galnofen-example", "galnofen-racer"), appIds((String) page[2]));
        // page[3] is the handle of the command for the next page; executing it reuses callback id
        // 8 without another setCallback.
        FindAppsCommandBridge.execute___Void(id((String) page[3]));
        Object[] next = await("onFindApps", 2);
        assertEquals(8, next[1]);
        assertEquals(Arrays.asList("galnofen-puzzle"), appIds((String) next[2]));
        // A null next-page slot marks the last page.
        assertNull(next[3]);
    }

    @Test
    public void chatMessageSentToAChannelAndFoundThroughTheMessagingBridges() throws Exception {
        Host.boot(service);
        unity(FindChannelsCallbackProxy.class, SendChatMessageCallbackProxy.class, FindChatMessagesCallbackProxy.class);
        retain(SendChatMessageCallbackProxy.class);
        long channels = ObjectManager.retainObject(Channels.find());
        FindChannelsCommandBridge.setCallback___FindChannelsCommand_FindChannelsCallback(channels, 2);
        FindChannelsCommandBridge.execute___Void(channels);
        // The channel list is value0 in the answer; the first entry is the lobby, and its id is
        // the channel handle.
        long lobby = new JSONObject((String) await("onFindChannels", 1)[2]).getJSONArray("value0").getJSONObject(0).getLong("id");

        // The constructor bridge takes the channel as a ref argument and returns the new target's
        // handle.
        long target = ChannelTargetBridge.ChannelTarget____Channel(ref(lobby));
        // send answers with the command wrapped as JSON, so id unwraps it before execute.
        String send = ChatMessagesBridge.send___SendChatMessageCommand_SendableAddress_String(ref(target), "hello");
        SendChatMessageCommandBridge.execute___ChatMessage(id(send));
        Object[] sent = await("onSendChatMessage", 1);
        // Slot 5 is the error; null means the send succeeded.
        assertNull(sent[5]);
        // Slot 2 is the sent message's handle, through which its id is read.
        String messageId = MessageBridge.getMessageId___String(id((String) sent[2]));
        // The service keeps sent messages in the "ekho" bucket; the first stored one must carry
        // this id and the lobby as its target channel.
        JSONArray stored = service.state().bucket("ekho").getJSONArray("messages");
        assertEquals(messageId, stored.getJSONObject(0).getString("id"));
        assertEquals("lobby", stored.getJSONObject(0).getJSONObject("tgt").getString("channelId"));

        // Callback id 3 must come back in slot 1 of the answer.
        long find = id(ChatMessagesBridge.find___FindChatMessagesCommand());
        FindChatMessagesCommandBridge.setCallback___FindChatMessagesCommand_FindChatMessagesCallback(find, 3);
        FindChatMessagesCommandBridge.execute___Void(find);
        Object[] found = await("onFindChatMessages", 1);
        assertEquals(3, found[1]);
        JSONArray messages = new JSONObject((String) found[2]).getJSONArray("value0");
        // Exactly one message is found, the one just sent, and its text is read through its
        // handle.
        assertEquals(1, messages.length());
        assertEquals("hello", ChatMessageBridge.getText___String(messages.getJSONObject(0).getLong("id")));
    }

    @Test
    public void virtualGoodsFoundAndAnUnpaidPurchaseEndsCancelledThroughTheBridges() throws Exception {
        // SKU details are registered before boot; price_amount_micros is millionths of the
        // currency unit, so 990000 is 0.99 USD.
        registerDetails("com.example.coins100", "$0.99", 990000);
        registerDetails("com.example.coins500", "$3.99", 3990000);
        registerDetails("com.example.noads", "$1.99", 1990000);
        Host.boot(service);
        unity(FindVirtualGoodsCallbackProxy.class, PurchaseVirtualGoodCallbackProxy.class);
        retain(PurchaseVirtualGoodCallbackProxy.class);

        long find = ObjectManager.retainObject(VirtualGoods.find());
        FindVirtualGoodsCommandBridge.setCallback___FindVirtualGoodsCommand_FindVirtualGoodsCallback(find, 4);
        FindVirtualGoodsCommandBridge.execute___Void(find);
        Object[] found = await("onFindVirtualGoods", 1);
        // For this callback the error is in slot 4; null means the search succeeded.
        assertNull(found[4]);
        JSONArray goods = new JSONObject((String) found[2]).getJSONArray("value0");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < goods.length(); i++) {
            ids.add(VirtualGoodBridge.getVirtualGoodId___String(goods.getJSONObject(i).getLong("id")));
        }
        // Goods come back in the order coins100, coins500, noads, so index 1 is coins500 and index
        // 0 is coins100.
        assertEquals(Arrays.asList("coins100", "coins500", "noads"), ids);
        long coins500 = goods.getJSONObject(1).getLong("id");
        long price = id(VirtualGoodBridge.getPriceAndCurrency___PriceAndCurrency(coins500));
        // The price 3.99 follows from the registered 3990000 micros divided by 1,000,000.
        assertEquals(3.99, PriceAndCurrencyBridge.getValue___double(price), 0.001);

        long coins100 = goods.getJSONObject(0).getLong("id");
        // The purchase command is created from the good's handle and run at once; the test does
        // nothing to pay, and the purchase is expected to end cancelled.
        PurchaseVirtualGoodCommandBridge.execute___Void(id(VirtualGoodBridge.purchase___PurchaseVirtualGoodCommand(coins100)));
        // Slot 2 carries the good and slot 4 the error, here a PurchaseCancelledException.
        Object[] bought = await("onPurchaseVirtualGood", 1);
        assertEquals("coins100", VirtualGoodBridge.getVirtualGoodId___String(id((String) bought[2])));
        assertEquals("galnofen.android.virtualgood.PurchaseCancelledException",
                new JSONObject((String) bought[4]).getJSONObject("value0").getString("class"));
        // The cancellation is reported to the service as an iapEndTx request whose purchaseStatus
        // is CANCELED.
        Host.idleUntil(() -> service.answered("iapEndTx") > 0);
        assertEquals("CANCELED", service.received("iapEndTx").get(0).getJSONObject("params").getString("purchaseStatus"));
    }

    @Test
    public void pushRegisterAndUnregisterReachUnityAndAnExecutedCommandFails() throws Exception {
        Host.boot(service);
        unity(RegisterPushNotificationCallbackProxy.class, UnregisterPushNotificationCallbackProxy.class);
        retain(RegisterPushNotificationCallbackProxy.class);
        retain(UnregisterPushNotificationCallbackProxy.class);

        // registerDevice answers with the command wrapped as JSON; retain above made the global
        // proxy listen before this runs.
        long register = id(PushNotificationsBridge.registerDevice___RegisterPushNotificationCommand());
        RegisterPushNotificationCommandBridge.execute___Void(register);
        Object[] registered = await("onRegisterPushNotification", 1);
        String token = PushNotificationsBridge.getRegistrationId___String();
        // Slot 2 is the token, slot 3 the provider as an ordinal, slot 4 the error; the token must
        // equal the SDK's current registration id.
        assertEquals(Arrays.asList(token, PushNotificationServiceProvider.GoogleCloudMessaging.ordinal(), null),
                Arrays.asList(registered[2], registered[3], registered[4]));
        // The same token is sent to the service as setPushToken.
        Host.idleUntil(() -> service.answered("setPushToken") > 0);
        assertEquals(token, service.received("setPushToken").get(0).getJSONObject("params").getString("pushToken"));
        // A command runs once: the second run's failure reaches Unity with no token and no provider.
        RegisterPushNotificationCommandBridge.execute___Void(register);
        Object[] again = await("onRegisterPushNotification", 2);
        // On failure the token slot is null and the provider slot is -1, which stands for no
        // provider.
        assertEquals(Arrays.asList(null, -1), Arrays.asList(again[2], again[3]));
        assertEquals("galnofen.android.IllegalCommandStateException",
                new JSONObject((String) again[4]).getJSONObject("value0").getString("class"));

        long unregister = id(PushNotificationsBridge.unregisterDevice___UnregisterPushNotificationCommand());
        UnregisterPushNotificationCommandBridge.execute___Void(unregister);
        Object[] unregistered = await("onUnregisterPushNotification", 1);
        assertEquals(Arrays.asList(token, PushNotificationServiceProvider.GoogleCloudMessaging.ordinal(), null),
                Arrays.asList(unregistered[2], unregistered[3], unregistered[4]));
        // After unregistering, the SDK no longer holds a registration id.
        assertNull(PushNotificationsBridge.getRegistrationId___String());
        // Waits until the service has seen unsetPushToken before running the command a second
        // time.
        Host.idleUntil(() -> service.answered("unsetPushToken") > 0);
        UnregisterPushNotificationCommandBridge.execute___Void(unregister);
        // The second unregister run fails the same way as the second register run, with provider
        // -1.
        assertEquals(-1, await("onUnregisterPushNotification", 2)[3]);
    }

    @Test
    public void pushedAppUpgradeNoticeReachesUnityWhichOpensTheStore() throws Exception {
        Activity activity = Host.boot(service).get();
        unity(ReceiveAppUpgradeNotificationCallbackProxy.class);
        retain(ReceiveAppUpgradeNotificationCallbackProxy.class);

        // The service queues a checkAppVersion event marked critical, with text and the store
        // link.
        service.push("checkAppVersion", new JSONObject().put("text", "Version 2 is out").put("appStoreUrl", STORE_URL)
                .put("critical", true));
        // The notice comes over the event stream, or else with the answer to the next request.
        GalnofenClientBridge.setAgeRating___void_AgeRating(AgeRating.Adult.ordinal());
        // Slot 2 of the call holds the notice's handle.
        long notice = id((String) await("onReceiveAppUpgradeNotification", 1)[2]);

        assertEquals("Version 2 is out", AppUpgradeNotificationBridge.getText___String(notice));
        assertTrue(AppUpgradeNotificationBridge.isCritical___boolean(notice));
        // gotoAppStore starts an activity, which the Robolectric shadow of the activity records;
        // its data must be the store link.
        AppUpgradeNotificationBridge.gotoAppStore___void(notice);
        assertEquals(Uri.parse(STORE_URL), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void takeoverStepsReachUnityWhichShowsTheLoadedAd() throws Exception {
        Activity activity = Host.boot(service).get();
        final List<String> steps = new CopyOnWriteArrayList<>();
        // A hand-written proxy is used here instead of a recorder, because Unity must react to the
        // load by showing the ad and the order of steps is what gets checked.
        CallbackManager.addUnityProxy(TakeoverCallbackProxy.class.getName(), new TakeoverCallbackProxy.UnityProxy() {
            @Override
            public void onStartTakeoverRequest(int type, int callbackId, String eventJSON) {
                long event = id(eventJSON);
                // Each step is labelled with the event's first and last flags, so the three
                // requests can be told apart.
                steps.add("start" + (TakeoverEventBridge.isFirst___boolean(event) ? " first" : "")
                        + (TakeoverEventBridge.isLast___boolean(event) ? " last" : ""));
            }

            @Override
            public void onLoadTakeover(int type, int callbackId, String eventJSON, String takeoverResponseJSON) {
                steps.add("load");
                // Showing happens inside the load callback, as Unity would do it; the step that
                // follows is a failure to show.
                TakeoverResponseBridge.showBuiltInView___void(id(takeoverResponseJSON));
            }

            @Override
            public void onFailTakeover(int type, int callbackId, String eventJSON, String errorJSON) {
                // The error arrives as a handle, and Bridge.getExceptionMessage reads its message.
                steps.add("fail: " + Bridge.getExceptionMessage(id(errorJSON)));
            }

            @Override
            public void onDismissTakeover(int type, int callbackId, String eventJSON) {
                steps.add("dismiss");
            }

            @Override
            public void onEndTakeoverRequest(int type, int callbackId, String eventJSON) {
                steps.add("end" + (TakeoverEventBridge.isLast___boolean(id(eventJSON)) ? " last" : ""));
            }
        });
        retain(TakeoverCallbackProxy.class);

        // Reporting this app event is what starts the takeover requests.
        AppEvents.report("adNetworkTakeover", activity).execute();
        // The run is over only when the request flagged last has ended.
        Host.idleUntil(() -> steps.contains("end last"));

        // Three requests run in turn: the first loads but fails to show, and the next two fail to
        // load, each ending before the next starts.
        assertEquals(Arrays.asList("start first", "load", "fail: Takeover onFailedToShow", "end", "start",
                "fail: Flurry Ads : failed to load takeover. Error Type = FETCH ; Error Code = 1", "end", "start last",
                "fail: onRequestSuccess:Content is unavailable for this TJPlacement.", "end last"), steps);
    }

    @Test
    public void screenRecorderProxiesStayRegisteredUntilTheLastRelease() throws Exception {
        Host.boot(service);
        // The callback center of the running instance shows whether the SDK currently holds each
        // screen recorder callback.
        CallbackCenter center = GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter();
        List<Class<? extends galnofen.android.Callback>> recorderCallbacks = Arrays.asList(StartScreenRecordingCallback.class,
                StopScreenRecordingCallback.class, PreviewScreenRecordingCallback.class,
                DiscardScreenRecordingPreviewCallback.class);
        // The proxies are given by class name, since retainCallback and releaseCallback take
        // names.
        List<String> proxies = Arrays.asList("galnofen.bridge.screenrecorder.StartScreenRecordingCallbackProxy",
                "galnofen.bridge.screenrecorder.StopScreenRecordingCallbackProxy",
                "galnofen.bridge.screenrecorder.PreviewScreenRecordingCallbackProxy",
                "galnofen.bridge.screenrecorder.DiscardScreenRecordingPreviewCallbackProxy");

        // Two Unity listeners retain each proxy; the first one going away leaves the other listening.
        for (String proxy : proxies) {
            CallbackManager.retainCallback(proxy);
            CallbackManager.retainCallback(proxy);
            CallbackManager.releaseCallback(proxy);
        }
        for (Class<? extends galnofen.android.Callback> callback : recorderCallbacks) {
            // With one retain left on each proxy, every recorder callback must still be
            // registered.
            assertTrue(callback.getSimpleName(), center.hasCallback(callback));
        }
        for (String proxy : proxies) {
            // The second release brings each count to zero.
            CallbackManager.releaseCallback(proxy);
        }
        for (Class<? extends galnofen.android.Callback> callback : recorderCallbacks) {
            // With no retains left, none of the recorder callbacks may remain registered.
            assertFalse(callback.getSimpleName(), center.hasCallback(callback));
        }
    }

    @Test
    public void badInputGetsTheBridgesExceptionAnswer() throws Exception {
        Host.boot(service);
        // A live context handle, used below as the wrong type for a find-apps command.
        long context = CallbackContextBridge.CallbackContext___void();
        long released = ObjectManager.retainObject(Apps.find("galnofen-racer"));
        // After the release this handle refers to no object, so validate meets null.
        ObjectManager.releaseObject(released);

        // Failures come back as JSON with the exception's class under "exception" instead of being
        // thrown into Unity.
        JSONObject unknown = new JSONObject(FindAppsCommandBridge.validate___void(released)).getJSONObject("exception");
        assertEquals("java.lang.NullPointerException", unknown.getString("class"));
        JSONObject wrongType = new JSONObject(FindAppsCommandBridge.validate___void(context)).getJSONObject("exception");
        assertEquals("java.lang.ClassCastException", wrongType.getString("class"));
        // The cargo JSON is cut off, so parsing fails, and the message must quote the bad input.
        JSONObject malformed = new JSONObject(CallbackContextBridge.bindToCargo___void_JSONObject_CallbackContext("{\"cargo\":",
                ref(context))).getJSONObject("exception");
        assertEquals("org.json.JSONException", malformed.getString("class"));
        assertTrue(malformed.getString("msg"), malformed.getString("msg").contains("{\"cargo\":"));
        // A malformed context argument to this setter gives a null answer, not an exception
        // answer.
        assertNull(FindAppsCommandBridge.setCallbackContext___FindAppsCommand_CallbackContext(
                ObjectManager.retainObject(Apps.find("galnofen-racer")), "{\"value0\""));
    }

    // --- Unity's side ---

    /** Registers a recorder as Unity's proxy for each callback proxy class, as Unity passes its AndroidJavaProxy. */
    private void unity(Class<?>... proxyClasses) throws Exception {
        for (Class<?> proxyClass : proxyClasses) {
            // Each callback proxy declares a nested UnityProxy interface, loaded here by its
            // binary name.
            Class<?> face = Class.forName(proxyClass.getName() + "$UnityProxy");
            Object unityProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {face}, (proxy, method, a) -> {
                // Object methods are answered directly so the proxy works by identity as a key and
                // in comparisons; toString gives "unity".
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == a[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "unity";
                }
                // Arguments are stored before the name, so once heard has an entry at i, heardArgs
                // already has one at i.
                heardArgs.add(a);
                heard.add(method.getName());
                return null;
            });
            // Registered under the proxy class name, which is the key CallbackManager looks up.
            CallbackManager.addUnityProxy(proxyClass.getName(), unityProxy);
        }
    }

    /** Unity listens for every such event: the global proxy joins the SDK's callbacks. */
    private void retain(Class<?> proxyClass) {
        // Each retain must be matched by a release, so the name is recorded for tearDown.
        CallbackManager.retainCallback(proxyClass.getName());
        retained.add(proxyClass.getName());
    }

    /** Waits for the n-th call of the method on Unity's side and gives its arguments. */
    private Object[] await(String method, int n) {
        // Idles the host until at least n calls of the method are recorded.
        Host.idleUntil(() -> Collections.frequency(heard, method) >= n);
        int seen = 0;
        for (int i = 0; i < heard.size(); i++) {
            // seen counts only matching calls; for heard [a, b, a] and a with n 2, the loop
            // returns the arguments at index 2.
            if (heard.get(i).equals(method) && ++seen == n) {
                return heardArgs.get(i);
            }
        }
        // Reached only if the n-th call cannot be found after the wait.
        throw new AssertionError(method);
    }

    /** The handle a bridge answer {"value0":{"class":…,"id":…}} carries. */
    private static long id(String answer) {
        try {
            // Bridge answers wrap an object as value0 with its class and id; only the id is kept.
            return new JSONObject(answer).getJSONObject("value0").getLong("id");
        } catch (Exception e) {
            // The failure carries the raw answer, so a malformed or error answer shows in the test
            // output.
            throw new AssertionError(answer, e);
        }
    }

    /** A handle as Unity passes an object argument. */
    private static String ref(long handle) throws Exception {
        // Only the id is sent, without a class, as Unity passes an object argument.
        return new JSONObject().put("value0", new JSONObject().put("id", handle)).toString();
    }

    private static List<String> appIds(String apps) throws Exception {
        // Turns a page of app handles into app ids by asking AppBridge for each one, keeping the
        // page's order.
        JSONArray handles = new JSONObject(apps).getJSONArray("value0");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < handles.length(); i++) {
            ids.add(AppBridge.getAppId___String(handles.getJSONObject(i).getLong("id")));
        }
        return ids;
    }

    private static void registerDetails(String sku, String price, long micros) throws Exception {
        // Builds a Google Play in-app SKU whose title is the SKU itself, priced in USD; the micros
        // go in as a string.
        IabHelper.registerSkuDetails(new SkuDetails(IabHelper.ITEM_TYPE_INAPP, new JSONObject().put("productId", sku)
                .put("price", price).put("title", sku).put("price_currency_code", "USD")
                .put("price_amount_micros", String.valueOf(micros)).toString()));
    }

    /** The host app's configuration with a Mixed age rating, so the rating can move. */
    public static class MixedConfig extends DefaultAppConfig {
        @Override
        public AgeRating getAgeRating() {
            // Mixed is the starting rating, so that the test can then set Adult.
            return AgeRating.Mixed;
        }
    }
}
