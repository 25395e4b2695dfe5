/*
 * Specializes the generic message handler for custom request messages. The constructor wraps the
 * supplied CustomRequestAcknowledgmentHandler and the context's messaging store in an
 * AcknowledgmentFactory. That factory is given to every CustomRequestMessage built by
 * createMessage so the request can later create its acknowledgment. The remaining methods return
 * the request type code and forward find, receive and send outcomes to the request-specific
 * callbacks. Storage and dispatch come from BaseMessageHandler and its superclass rather than from
 * this class.
 */
package galnofen.android.messaging.impl.handlers;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.CustomRequestAcknowledgment;
import galnofen.android.messaging.CustomRequestMessage;
import galnofen.android.messaging.FindCustomRequestMessagesCallback;
import galnofen.android.messaging.ReceiveCustomRequestMessageCallback;
import galnofen.android.messaging.SendCustomRequestMessageCallback;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

public class CustomRequestMessageHandler
        extends
        BaseMessageHandler<CustomRequestMessage, CustomRequestAcknowledgment, ReceiveCustomRequestMessageCallback, SendCustomRequestMessageCallback, FindCustomRequestMessagesCallback> {

    /**
     * This static logger hides the instance LOGGER inherited from BaseMessageHandler for code
     * inside this class.
     */
    private static final Logger LOGGER = Logger.getLogger(CustomRequestMessageHandler.class);

    /**
     * The acknowledgment handler must be the request variant, because the factory's types bind
     * CustomRequestMessage to CustomRequestAcknowledgment.
     */
    public CustomRequestMessageHandler(final MessagingContext context,
                                       final CallbackCenter callbackCenter,
                                       final CustomRequestAcknowledgmentHandler acknowledgmentHandler) {
        super(context, callbackCenter, ReceiveCustomRequestMessageCallback.class,
                SendCustomRequestMessageCallback.class,
                new AcknowledgmentFactory<CustomRequestMessage, CustomRequestAcknowledgment>(
                        acknowledgmentHandler, context.getMessagingStore()));
    }

    @Override
    public CustomRequestMessage createMessage(final MessagingData data, final SourceAddress srcAddr,
                                              final TargetAddress destAddr) throws Exception {
        // Builds the request from the JSON form of the data, the given addresses and the shared
        // factory; it does no validation of its own.
        return new CustomRequestMessage(data.toJson(), srcAddr, destAddr, acknowledgmentFactory);
    }

    @Override
    public String getType() {
        // Pairs with "a:rqu" in CustomRequestAcknowledgmentHandler; in repopulateData this value
        // selects the request rows by their ty column.
        return "rqu";
    }

    @Override
    public void handleQuery(final ArrayList<CustomRequestMessage> messages, final CallbackContext context,
                            final GalnofenException exception, final FindCustomRequestMessagesCallback callback)
                                                                                                               throws Exception {
        // The found requests, the context and any exception go to the find callback without being
        // filtered or reordered.
        callback.onFindCustomRequestMessages(messages, context, exception);
    }

    @Override
    public void handleReceive(final CustomRequestMessage message, final ReceiveCustomRequestMessageCallback callback)
                                                                                                                       throws Exception {
        // A received request goes directly to the callback, and any exception from the callback
        // goes to the caller.
        callback.onReceiveCustomRequestMessage(message);
    }

    @Override
    public void handleSend(final CustomRequestMessage message, final CustomRequestMessage result,
                           final CallbackContext context, final GalnofenException exception,
                           final SendCustomRequestMessageCallback callback) {
        // The request as sent, the result, the context and the exception are relayed to the send
        // callback unchanged.
        callback.onSendCustomRequestMessage(message, result, context, exception);
    }

}
