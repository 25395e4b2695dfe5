/*
 * Handles acknowledgments of custom request messages through BaseAcknowledgmentHandler. It
 * supplies the request acknowledgment type code, creates a CustomRequestAcknowledgment from the
 * messaging data and the request it answers, and forwards receive and send outcomes to the
 * matching callback interfaces.
 */
package galnofen.android.messaging.impl.handlers;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.messaging.CustomRequestAcknowledgment;
import galnofen.android.messaging.CustomRequestMessage;
import galnofen.android.messaging.ReceiveCustomRequestAcknowledgmentCallback;
import galnofen.android.messaging.SendCustomRequestAcknowledgmentCallback;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;

public class CustomRequestAcknowledgmentHandler
        extends
        BaseAcknowledgmentHandler<CustomRequestAcknowledgment, CustomRequestMessage, ReceiveCustomRequestAcknowledgmentCallback, SendCustomRequestAcknowledgmentCallback> {

    /**
     * Binds the base handler to the custom request receive and send acknowledgment callback
     * classes.
     */
    public CustomRequestAcknowledgmentHandler(final MessagingContext context,
                                              final CallbackCenter callbackCenter) {
        super(context, callbackCenter, ReceiveCustomRequestAcknowledgmentCallback.class,
                SendCustomRequestAcknowledgmentCallback.class);
    }

    @Override
    public CustomRequestAcknowledgment createAcknowledgment(final MessagingData annMessagingData,
                                                            final CustomRequestMessage message)
                                                                                               throws Exception {
        // The acknowledgment's content is the JSON of the incoming messaging data, linked to the
        // request message being acknowledged.
        return new CustomRequestAcknowledgment(annMessagingData.toJson(), message);
    }

    @Override
    public String getType() {
        // This is the request message code "rqu" from CustomRequestMessageHandler with the "a:"
        // prefix, so request acknowledgments have their own code.
        return "a:rqu";
    }

    @Override
    public void handleReceive(final CustomRequestAcknowledgment acknowledgment,
                              final ReceiveCustomRequestAcknowledgmentCallback callback) throws Exception {
        // The acknowledgment is forwarded unchanged, and an exception thrown by the callback goes
        // to the caller.
        callback.onReceiveCustomRequestAcknowledgment(acknowledgment);
    }

    @Override
    public void handleSend(final CustomRequestAcknowledgment message, final CustomRequestAcknowledgment result,
                           final CallbackContext context, final GalnofenException exception,
                           final SendCustomRequestAcknowledgmentCallback callback) {
        // The submitted acknowledgment, the result, the context and the exception are passed to
        // the send callback as they are.
        callback.onSendCustomRequestAcknowledgment(message, result, context, exception);
    }
}
