/*
 * Runs on the IntentService worker thread, one push intent at a time. It converts the extras to a
 * JSON object and passes it, with the service and the intent, to the push notification helper. Any
 * failure is only logged, and the wake lock tied to the intent is always released afterwards.
 */
package galnofen.android.pushnotification.google;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.pushnotification.impl.WakefulBroadcastReceiver;
import galnofen.android.pushnotification.impl.notification.PushNotificationHelper;

import org.json.JSONObject;

/**
 * The service {@link Receiver} starts for each push message. It turns the message's extras into
 * JSON and hands them to {@link PushNotificationHelper} on a worker thread, then releases the wake
 * lock the receiver took.
 */
public class Service extends IntentService {

    private static final Logger LOGGER = new Logger(Service.class, "GCM");

    public Service() {
        super("GalnofenPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no wake lock id, so returning early leaves nothing held.
        if (intent == null) {
            return;
        }
        try {
            Bundle extras = intent.getExtras();
            // An empty bundle has no message to handle, but the finally block still releases the
            // lock.
            if (extras != null && !extras.isEmpty()) {
                // String values holding JSON objects or arrays, such as the "galnofen" block,
                // become nested JSON.
                JSONObject message = JsonHelper.fromBundle(extras);
                LOGGER.d("push message received %s", message);
                PushNotificationHelper.handlePmiMessageFromService(this, message, intent);
            }
        } catch (Exception e) {
            LOGGER.e("failed to handle push message", e);
        } finally {
            // In finally so the receiver's wake lock is freed even when parsing or handling
            // throws; otherwise the lock would stay held until its timeout.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
