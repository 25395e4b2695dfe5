package galnofen.android.pushnotification;

import galnofen.android.Callback;

import org.json.JSONObject;

/**
 * Receives the data of a push notification the user opened, or one that arrived while the app was
 * in the foreground.
 */
public interface OpenPushNotificationCallback extends Callback {

    /**
     * @param data the app's own keys of the push message, without the "galnofen" block
     */
    void onOpenPushNotification(JSONObject data);
}
