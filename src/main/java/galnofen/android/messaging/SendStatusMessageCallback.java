package galnofen.android.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.impl.SendMessagingCallback;

/**
 * Told the outcome of sending a status message.
 */
public interface SendStatusMessageCallback extends SendMessagingCallback {

    /**
     * @param message the message as the service accepted it, or {@code null} on failure
     * @param outboxMessage the message as it was built for sending, when it is known
     * @param callbackContext the context of the send command
     * @param exception {@code null} on success
     */
    void onSendStatusMessage(StatusMessage message, StatusMessage outboxMessage,
            CallbackContext callbackContext, GalnofenException exception);
}
