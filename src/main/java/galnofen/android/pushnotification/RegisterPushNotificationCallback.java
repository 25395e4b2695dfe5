package galnofen.android.pushnotification;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link RegisterPushNotificationCommand}.
 */
public interface RegisterPushNotificationCallback extends Callback {

    /**
     * @param registrationId the device's push token, or {@code null} on failure
     * @param provider the push service the token belongs to
     * @param exception {@code null} on success
     */
    void onRegisterPushNotification(String registrationId, PushNotificationServiceProvider provider,
            GalnofenException exception);
}
