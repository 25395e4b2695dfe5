package galnofen.android.pushnotification.impl.plugin.interfaces;

import galnofen.android.impl.plugin.interfaces.Plugin;

import org.json.JSONObject;

/**
 * A plugin that registers the device with a push service and handles the messages it delivers.
 */
public interface PushNotificationPlugin extends Plugin {

    /**
     * @return the stored push token, or {@code null} when the device is not registered
     */
    String getRegistrationId();

    /**
     * Handles a push message that reached the running app; the message is the whole payload.
     */
    void handleMessages(JSONObject data);

    /**
     * Registers the device; the result goes to {@code RegisterPushNotificationCallback}.
     */
    void register();

    /**
     * Unregisters the device; the result goes to {@code UnregisterPushNotificationCallback}.
     */
    void unregister();
}
