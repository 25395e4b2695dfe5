package galnofen.android.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.impl.SendMessagingCallback;

/**
 * Told the outcome of sending an acknowledgment of a alert message.
 */
public interface SendAlertAcknowledgmentCallback extends SendMessagingCallback {

    /**
     * @param acknowledgment the acknowledgment as the service accepted it, or {@code null} on
     *            failure
     * @param outboxAcknowledgment the acknowledgment as it was built for sending, when it is known
     * @param callbackContext the context of the send command
     * @param exception {@code null} on success
     */
    void onSendAlertAcknowledgment(AlertAcknowledgment acknowledgment,
            AlertAcknowledgment outboxAcknowledgment, CallbackContext callbackContext,
            GalnofenException exception);
}
