/*
 * Specializes the generic message handler for custom messages. Its constructor combines the given
 * CustomAcknowledgmentHandler with the context's messaging store into an AcknowledgmentFactory.
 * Each CustomMessage returned by createMessage holds that factory for creating acknowledgments.
 * The other methods return the custom type code and forward query, receive and send outcomes to
 * the custom callback interfaces unchanged.
 */
package galnofen.android.messaging.impl.handlers;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.CustomAcknowledgment;
import galnofen.android.messaging.CustomMessage;
import galnofen.android.messaging.FindCustomMessagesCallback;
import galnofen.android.messaging.ReceiveCustomMessageCallback;
import galnofen.android.messaging.SendCustomMessageCallback;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

public class CustomMessageHandler
        extends
        BaseMessageHandler<CustomMessage, CustomAcknowledgment, ReceiveCustomMessageCallback, SendCustomMessageCallback, FindCustomMessagesCallback> {

    /**
     * A static logger with the inherited field's name, so within this class it hides
     * BaseMessageHandler's instance LOGGER.
     */
    private static final Logger LOGGER = Logger.getLogger(CustomMessageHandler.class);

    /**
     * Only a CustomAcknowledgmentHandler is accepted, which keeps the factory producing
     * CustomAcknowledgments for CustomMessages.
     */
    public CustomMessageHandler(final MessagingContext context, final CallbackCenter callbackCenter,
                                final CustomAcknowledgmentHandler acknowledgmentHandler) {
        super(context, callbackCenter, ReceiveCustomMessageCallback.class,
                SendCustomMessageCallback.class,
                new AcknowledgmentFactory<CustomMessage, CustomAcknowledgment>(
                        acknowledgmentHandler, context.getMessagingStore()));
    }

    @Override
    public CustomMessage createMessage(final MessagingData data, final SourceAddress srcAddr,
                                       final TargetAddress destAddr) throws Exception {
        // Content comes from the JSON form of the data; the addresses and the shared factory are
        // passed through as given.
        return new CustomMessage(data.toJson(), srcAddr, destAddr, acknowledgmentFactory);
    }

    @Override
    public String getType() {
        // Pairs with "a:u" in CustomAcknowledgmentHandler; repopulateData also uses it to pick
        // this handler's rows out of MessagingData.
        return "u";
    }

    @Override
    public void handleQuery(final ArrayList<CustomMessage> messages, final CallbackContext context,
                            final GalnofenException exception, final FindCustomMessagesCallback callback)
                                                                                                        throws Exception {
        // The find callback receives the list, the context and the exception exactly as the caller
        // supplied them.
        callback.onFindCustomMessages(messages, context, exception);
    }

    @Override
    public void handleReceive(final CustomMessage message, final ReceiveCustomMessageCallback callback)
                                                                                                        throws Exception {
        // A received custom message goes straight to the callback, and exceptions from the
        // callback go up to the caller.
        callback.onReceiveCustomMessage(message);
    }

    @Override
    public void handleSend(final CustomMessage message, final CustomMessage result, final CallbackContext context,
                           final GalnofenException exception, final SendCustomMessageCallback callback) {
        // The sent message, the result, the context and any exception are relayed unchanged to the
        // send callback.
        callback.onSendCustomMessage(message, result, context, exception);
    }

}
