/*
 * Checks push registration and delivery in the booted SDK: the token sent to and removed from the
 * service, and what happens to an incoming push in the foreground versus the background.
 * receivePush imitates a GCM receive broadcast, then runs the Service the receiver started. In the
 * foreground, the push data goes straight to OpenPushNotificationCallback and no notification is
 * posted. In the background, a notification is posted, and only tapping it starts the activity
 * that reports the referrer and tells the callback. Each test starts and boots its own service,
 * and tearDown purges the SDK before stopping that service.
 */
package galnofen.android.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.pushwoosh.MessageActivity;
import com.pushwoosh.unityplugin.PushwooshProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galnofen.android.Callbacks;
import galnofen.android.GalnofenException;
import galnofen.android.GalnofenUnityActivity;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.pushnotification.google.Service;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * The field is assigned inside each test, directly or through bootRecordingOpenedPushes,
     * because setups differ, and tearDown stops whatever was assigned.
     */
    private ServiceStandIn service;

    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    @Test
    public void registerAndUnregisterSendTheTokenToTheService() throws Exception {
        service = Host.startService(new ServiceStandIn());
        Host.boot(service);
        final List<String> registered = new CopyOnWriteArrayList<>();
        final List<String> unregistered = new CopyOnWriteArrayList<>();
        // Each callback is flattened into "id provider exception", so one equality check covers
        // all three, with a null exception written as "null".
        Callbacks.add(new RegisterPushNotificationCallback() {
            @Override
            public void onRegisterPushNotification(String registrationId, PushNotificationServiceProvider provider,
                    GalnofenException exception) {
                registered.add(registrationId + " " + provider + " " + exception);
            }
        }, new UnregisterPushNotificationCallback() {
            @Override
            public void onUnregisterPushNotification(String registrationId, PushNotificationServiceProvider provider,
                    GalnofenException exception) {
                unregistered.add(registrationId + " " + provider + " " + exception);
            }
        });

        PushNotifications.registerDevice().execute();
        Host.idleUntil(() -> service.answered("setPushToken") > 0);

        String token = PushNotifications.getRegistrationId();
        assertNotNull(token);
        // Exactly one registration is reported, with provider GoogleCloudMessaging and no
        // exception, and the service got the same token under service "GCM".
        assertEquals(Collections.singletonList(token + " GoogleCloudMessaging null"), registered);
        JSONObject params = service.received("setPushToken").get(0).getJSONObject("params");
        assertEquals("GCM", params.getString("pushService"));
        assertEquals(token, params.getString("pushToken"));

        PushNotifications.unregisterDevice().execute();
        Host.idleUntil(() -> service.answered("unsetPushToken") > 0);

        // Unregistering clears the local id, and the unset request names the service under the key
        // "platform" rather than "pushService".
        assertNull(PushNotifications.getRegistrationId());
        assertEquals(Collections.singletonList(token + " GoogleCloudMessaging null"), unregistered);
        params = service.received("unsetPushToken").get(0).getJSONObject("params");
        assertEquals("GCM", params.getString("platform"));
        assertEquals(token, params.getString("pushToken"));
    }

    @Test
    public void aTokenTheServiceAcceptedIsNotSentAgainAtTheNextStart() throws Exception {
        service = Host.startService(new ServiceStandIn());
        Host.boot(service);
        PushNotifications.registerDevice().execute();
        Host.idleUntil(() -> service.answered("setPushToken") > 0);
        // The extra idle time lets work that follows the setPushToken answer finish before the
        // instance is purged.
        Host.idle(100);

        GalnofenInternal.purgeInstance();
        // The test reboots against the same service and idles; a single setPushToken request in
        // total shows the accepted token was not sent again.
        Host.boot(service);
        Host.idle(300);

        assertEquals(1, service.received("setPushToken").size());
    }

    @Test
    public void pushInTheForegroundReachesTheAppAndRoutesItsLink() throws Exception {
        List<JSONObject> opened = bootRecordingOpenedPushes();

        // The notification's link asks for event "push.gift" to be reported, so the wait ends once
        // a reportEvents request carries that event.
        receivePush(new JSONObject().put("notification", new JSONObject().put("title", "Gift")
                .put("txt", "Gems for you").put("link", "galnofen+pmi://reportEvent?eventName=push.gift")));
        Host.idleUntil(() -> hasReportedEvent("push.gift"));

        // The app is told once with the push's extras, such as "gift", but without the "galnofen"
        // payload extra, and no notification is posted in the foreground.
        assertEquals(1, opened.size());
        assertEquals("gems", opened.get(0).getString("gift"));
        assertFalse(opened.get(0).has("galnofen"));
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    @Test
    public void pushInTheBackgroundPostsANotificationWhoseOpeningSetsTheOpenReferrer() throws Exception {
        List<JSONObject> opened = bootRecordingOpenedPushes();
        // A cached importance makes the app count as in the background, so pushes become
        // notifications.
        Host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        receivePush(new JSONObject().put("notification", new JSONObject().put("id", 7).put("title", "Gift")
                .put("txt", "Gems for you").put("referrer", "campaign-7")));
        // A second push is shown before the user taps the first.
        receivePush(new JSONObject().put("notification", new JSONObject().put("id", 8).put("title", "Gift")
                .put("txt", "Coins for you").put("referrer", "campaign-8")));

        // Notification ids come from the payload ids 7 and 8. Before any tap, nothing has been
        // opened and no referrer has been sent.
        Notification first = shadowOf(notificationManager()).getNotification(7);
        assertEquals(2, shadowOf(notificationManager()).size());
        assertEquals("Gems for you", shadowOf(first).getContentText().toString());
        assertEquals(0, service.received("setOpenReferrer").size());
        assertEquals(0, opened.size());

        // The user taps the first: the system starts the activity its intent names.
        first.contentIntent.send();
        // Sending the content intent records an activity start, and building that activity through
        // create, start, and resume plays the tap.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(GalnofenUnityActivity.class, started).create().start().resume();
        Host.idleUntil(() -> service.answered("setOpenReferrer") > 0);

        // Only the tapped notification's referrer, "campaign-7", is sent, and the app is told once
        // with its extras.
        assertEquals("campaign-7", service.received("setOpenReferrer").get(0).getJSONObject("params").getString("referrer"));
        assertEquals(1, opened.size());
        assertEquals("gems", opened.get(0).getString("gift"));
    }

    @Test
    public void pushwooshPushOpensItsMessageActivityAndReachesTheGame() throws Exception {
        service = Host.startService(new ServiceStandIn());
        Host.boot(service);
        Application app = RuntimeEnvironment.getApplication();

        // The Pushwoosh receive action with title and "u" extras must start MessageActivity with
        // the title, and the proxy's last receive event keeps both values verbatim.
        app.sendBroadcast(new Intent("galnofen.android.action.PUSH_MESSAGE_RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "Daily bonus").putExtra("u", "{\"gift\":\"gems\"}"));
        Host.idle(50);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Daily bonus", started.getStringExtra("title"));
        JSONObject event = new JSONObject(PushwooshProxy.getLastPushReceiveEvent());
        assertEquals("Daily bonus", event.getString("title"));
        assertEquals("{\"gift\":\"gems\"}", event.getString("u"));
    }

    /** Plays the GCM client: a push message broadcast, then the service the receiver started. */
    private void receivePush(JSONObject galnofen) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The category and package restrict the broadcast to this app, the "galnofen" extra
        // carries the payload JSON, and "gift" is an ordinary extra that must reach the opened
        // data.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra("galnofen", galnofen.toString()).putExtra("gift", "gems");
        context.sendOrderedBroadcast(push, null);
        Host.idle(50);
        // The receiver must have started this module's Service, which handleIntent then runs
        // synchronously on the test thread.
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(Service.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(Service.class, started).create().handleIntent();
        Host.idle(50);
    }

    private boolean hasReportedEvent(String eventName) {
        for (JSONObject request : service.received("reportEvents")) {
            // A request matches when the text of its events array contains the pair "ev" set to
            // the event name.
            if (request.optJSONObject("params").optJSONArray("events").toString().contains("\"ev\":\"" + eventName + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Boots from the launcher against the stand-in; the game's callback records the data of each push opened. */
    private List<JSONObject> bootRecordingOpenedPushes() throws Exception {
        // The list is a copy-on-write list, so the callback can append while the test reads it.
        service = Host.startService(new ServiceStandIn());
        Host.boot(service);
        final List<JSONObject> opened = new CopyOnWriteArrayList<>();
        Callbacks.add(new OpenPushNotificationCallback() {
            @Override
            public void onOpenPushNotification(JSONObject data) {
                opened.add(data);
            }
        });
        return opened;
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
