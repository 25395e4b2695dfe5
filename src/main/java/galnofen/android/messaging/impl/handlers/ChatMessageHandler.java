/*
 * Specializes the generic message handler for chat messages. The constructor builds an
 * AcknowledgmentFactory from the supplied ChatAcknowledgmentHandler and the context's messaging
 * store, and every ChatMessage made by createMessage carries that factory so it can create its
 * acknowledgment. The remaining methods give the chat type code and pass query, receive and send
 * results straight to the chat callback interfaces.
 */
package galnofen.android.messaging.impl.handlers;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.ChatAcknowledgment;
import galnofen.android.messaging.ChatMessage;
import galnofen.android.messaging.FindChatMessagesCallback;
import galnofen.android.messaging.ReceiveChatMessageCallback;
import galnofen.android.messaging.SendChatMessageCallback;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

public class ChatMessageHandler
        extends
        BaseMessageHandler<ChatMessage, ChatAcknowledgment, ReceiveChatMessageCallback, SendChatMessageCallback, FindChatMessagesCallback> {

    /**
     * This static logger hides the inherited instance LOGGER field of the same name inside this
     * class.
     */
    private static final Logger LOGGER = Logger.getLogger(ChatMessageHandler.class);

    /**
     * The acknowledgment handler passed in must be the chat one, because the factory's generic
     * types bind ChatMessage to ChatAcknowledgment.
     */
    public ChatMessageHandler(final MessagingContext context, final CallbackCenter callbackCenter,
                              final ChatAcknowledgmentHandler acknowledgmentHandler) {
        super(context, callbackCenter, ReceiveChatMessageCallback.class,
                SendChatMessageCallback.class,
                new AcknowledgmentFactory<ChatMessage, ChatAcknowledgment>(acknowledgmentHandler,
                        context.getMessagingStore()));
    }

    @Override
    public ChatMessage createMessage(final MessagingData data, final SourceAddress srcAddr,
                                     final TargetAddress destAddr) throws Exception {
        // Each message shares the single factory held by the base class, so acknowledgments from
        // all chat messages follow one path.
        return new ChatMessage(data.toJson(), srcAddr, destAddr, acknowledgmentFactory);
    }

    @Override
    public String getType() {
        // This code pairs with "a:i" in ChatAcknowledgmentHandler and is what repopulateData
        // compares against the ty column of MessagingData.
        return "i";
    }

    @Override
    public void handleQuery(final ArrayList<ChatMessage> messages, final CallbackContext context,
                            final GalnofenException exception, final FindChatMessagesCallback callback)
                                                                                                       throws Exception {
        // The list of found chat messages, the context and any error reach the find callback
        // untouched.
        callback.onFindChatMessages(messages, context, exception);
    }

    @Override
    public void handleReceive(final ChatMessage message, final ReceiveChatMessageCallback callback)
                                                                                                    throws Exception {
        // Incoming chat messages go directly to the receive callback, and exceptions it throws go
        // to the caller.
        callback.onReceiveChatMessage(message);
    }

    @Override
    public void handleSend(final ChatMessage message, final ChatMessage result, final CallbackContext context,
                           final GalnofenException exception, final SendChatMessageCallback callback) {
        // The message as sent, the result, the context and the exception are forwarded without
        // change.
        callback.onSendChatMessage(message, result, context, exception);
    }

}
