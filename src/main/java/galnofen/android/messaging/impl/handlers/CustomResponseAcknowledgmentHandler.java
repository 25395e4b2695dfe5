/*
 * Handles acknowledgments of custom response messages on top of BaseAcknowledgmentHandler. It
 * gives the response acknowledgment type code, builds a CustomResponseAcknowledgment from incoming
 * messaging data and the CustomResponseMessage it answers, and forwards receive and send outcomes
 * to the response acknowledgment callbacks.
 */
package galnofen.android.messaging.impl.handlers;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.messaging.CustomResponseAcknowledgment;
import galnofen.android.messaging.CustomResponseMessage;
import galnofen.android.messaging.ReceiveCustomResponseAcknowledgmentCallback;
import galnofen.android.messaging.SendCustomResponseAcknowledgmentCallback;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;

public class CustomResponseAcknowledgmentHandler
        extends
        BaseAcknowledgmentHandler<CustomResponseAcknowledgment, CustomResponseMessage, ReceiveCustomResponseAcknowledgmentCallback, SendCustomResponseAcknowledgmentCallback> {

    /**
     * Passes the custom response receive and send acknowledgment callback classes to the base,
     * which fixes the callback types this handler serves.
     */
    public CustomResponseAcknowledgmentHandler(final MessagingContext context,
                                               final CallbackCenter callbackCenter) {
        super(context, callbackCenter, ReceiveCustomResponseAcknowledgmentCallback.class,
                SendCustomResponseAcknowledgmentCallback.class);
    }

    @Override
    public CustomResponseAcknowledgment createAcknowledgment(final MessagingData annMessagingData,
                                                             final CustomResponseMessage message)
                                                                                                 throws Exception {
        // The JSON form of the messaging data becomes the acknowledgment's content, bound to the
        // response message it acknowledges.
        return new CustomResponseAcknowledgment(annMessagingData.toJson(), message);
    }

    @Override
    public String getType() {
        // This code follows the "a:" prefix pattern shared by every acknowledgment handler shown,
        // and differs from the other acknowledgment codes.
        return "a:rpu";
    }

    @Override
    public void handleReceive(final CustomResponseAcknowledgment acknowledgment,
                              final ReceiveCustomResponseAcknowledgmentCallback callback) throws Exception {
        // The acknowledgment goes to the receive callback exactly as given, and any exception the
        // callback throws goes up to the caller.
        callback.onReceiveCustomResponseAcknowledgment(acknowledgment);
    }

    @Override
    public void handleSend(final CustomResponseAcknowledgment message, final CustomResponseAcknowledgment result,
                           final CallbackContext context, final GalnofenException exception,
                           final SendCustomResponseAcknowledgmentCallback callback) {
        // The acknowledgment as submitted, the result, the context and any exception are forwarded
        // unchanged to the send callback.
        callback.onSendCustomResponseAcknowledgment(message, result, context, exception);
    }
}
