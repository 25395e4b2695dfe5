package galnofen.android.pushnotification;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;

/**
 * Receives the result of an {@link UnregisterPushNotificationCommand}.
 */
public interface UnregisterPushNotificationCallback extends Callback {

    /**
     * @param registrationId the push token the device held before unregistering, if known
     * @param provider the push service the token belonged to
     * @param exception {@code null} on success
     */
    void onUnregisterPushNotification(String registrationId, PushNotificationServiceProvider provider,
            GalnofenException exception);
}
