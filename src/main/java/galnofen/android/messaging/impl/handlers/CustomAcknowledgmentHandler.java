/*
 * Handles acknowledgments of custom messages on top of BaseAcknowledgmentHandler. It provides the
 * custom acknowledgment type code, builds a CustomAcknowledgment from messaging data and the
 * custom message it answers, and forwards receive and send outcomes to the custom acknowledgment
 * callbacks.
 */
package galnofen.android.messaging.impl.handlers;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.messaging.CustomAcknowledgment;
import galnofen.android.messaging.CustomMessage;
import galnofen.android.messaging.ReceiveCustomAcknowledgmentCallback;
import galnofen.android.messaging.SendCustomAcknowledgmentCallback;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;

public class CustomAcknowledgmentHandler
        extends
        BaseAcknowledgmentHandler<CustomAcknowledgment, CustomMessage, ReceiveCustomAcknowledgmentCallback, SendCustomAcknowledgmentCallback> {

    /**
     * Ties the base handler to the custom receive and send acknowledgment callback classes.
     */
    public CustomAcknowledgmentHandler(final MessagingContext context,
                                       final CallbackCenter callbackCenter) {
        super(context, callbackCenter, ReceiveCustomAcknowledgmentCallback.class,
                SendCustomAcknowledgmentCallback.class);
    }

    @Override
    public CustomAcknowledgment createAcknowledgment(final MessagingData annMessagingData,
                                                     final CustomMessage message) throws Exception {
        // The JSON form of the messaging data becomes the acknowledgment body, attached to the
        // custom message it refers to.
        return new CustomAcknowledgment(annMessagingData.toJson(), message);
    }

    @Override
    public String getType() {
        // This matches CustomMessageHandler's code "u" with the "a:" prefix, the same pattern the
        // alert and chat pairs follow.
        return "a:u";
    }

    @Override
    public void handleReceive(final CustomAcknowledgment acknowledgment,
                              final ReceiveCustomAcknowledgmentCallback callback) throws Exception {
        // The acknowledgment is passed on to the receive callback unchanged, and anything the
        // callback throws goes to the caller.
        callback.onReceiveCustomAcknowledgment(acknowledgment);
    }

    @Override
    public void handleSend(final CustomAcknowledgment message, final CustomAcknowledgment result,
                           final CallbackContext context, final GalnofenException exception,
                           final SendCustomAcknowledgmentCallback callback) {
        // The acknowledgment as sent, the result, the context and any exception are forwarded
        // exactly as received.
        callback.onSendCustomAcknowledgment(message, result, context, exception);
    }
}
