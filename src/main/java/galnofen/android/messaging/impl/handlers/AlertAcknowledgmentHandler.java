/*
 * Handles acknowledgments of alert messages using the shared machinery of
 * BaseAcknowledgmentHandler. It supplies the type code, builds an AlertAcknowledgment from
 * incoming messaging data and the alert it answers, and forwards receive and send outcomes to the
 * alert-specific callback interfaces.
 */
package galnofen.android.messaging.impl.handlers;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.messaging.AlertAcknowledgment;
import galnofen.android.messaging.AlertMessage;
import galnofen.android.messaging.ReceiveAlertAcknowledgmentCallback;
import galnofen.android.messaging.SendAlertAcknowledgmentCallback;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;

public class AlertAcknowledgmentHandler
        extends
        BaseAcknowledgmentHandler<AlertAcknowledgment, AlertMessage, ReceiveAlertAcknowledgmentCallback, SendAlertAcknowledgmentCallback> {

    /**
     * The alert receive and send callback classes are passed up so the base handler is tied to
     * exactly these callback types.
     */
    public AlertAcknowledgmentHandler(final MessagingContext annMessagingContext,
                                      final CallbackCenter annCallbackCenter) {
        super(annMessagingContext, annCallbackCenter, ReceiveAlertAcknowledgmentCallback.class,
                SendAlertAcknowledgmentCallback.class);
    }

    @Override
    public AlertAcknowledgment createAcknowledgment(final MessagingData annMessagingData, final AlertMessage message)
            throws Exception {
        // The JSON form of the messaging data becomes the acknowledgment's content, linked to the
        // alert message being acknowledged.
        return new AlertAcknowledgment(annMessagingData.toJson(), message);
    }

    @Override
    public String getType() {
        // The code is the alert message code "t" from AlertMessageHandler with an "a:" prefix, so
        // the two codes differ.
        return "a:t";
    }

    @Override
    public void handleReceive(final AlertAcknowledgment acknowledgment, final ReceiveAlertAcknowledgmentCallback callback)
            throws Exception {
        // The acknowledgment is handed to the receive callback as it is, with nothing filtered or
        // changed.
        callback.onReceiveAlertAcknowledgment(acknowledgment);
    }

    @Override
    public void handleSend(final AlertAcknowledgment message, final AlertAcknowledgment result,
                           final CallbackContext context, final GalnofenException exception,
                           final SendAlertAcknowledgmentCallback callback) {
        // The original acknowledgment, the result, the context and any exception are passed
        // unchanged to the caller's send callback.
        callback.onSendAlertAcknowledgment(message, result, context, exception);
    }
}
