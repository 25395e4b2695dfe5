/*
 * Handles acknowledgments of chat messages through BaseAcknowledgmentHandler. It gives the chat
 * acknowledgment type code, turns messaging data plus the chat message being answered into a
 * ChatAcknowledgment, and relays receive and send outcomes to the chat acknowledgment callbacks.
 */
package galnofen.android.messaging.impl.handlers;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.messaging.ChatAcknowledgment;
import galnofen.android.messaging.ChatMessage;
import galnofen.android.messaging.ReceiveChatAcknowledgmentCallback;
import galnofen.android.messaging.SendChatAcknowledgmentCallback;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;

public class ChatAcknowledgmentHandler
        extends
        BaseAcknowledgmentHandler<ChatAcknowledgment, ChatMessage, ReceiveChatAcknowledgmentCallback, SendChatAcknowledgmentCallback> {

    /**
     * Fixes this handler to the chat receive and send acknowledgment callback classes.
     */
    public ChatAcknowledgmentHandler(final MessagingContext context,
                                     final CallbackCenter callbackCenter) {
        super(context, callbackCenter, ReceiveChatAcknowledgmentCallback.class,
                SendChatAcknowledgmentCallback.class);
    }

    @Override
    public ChatAcknowledgment
            createAcknowledgment(final MessagingData annMessagingData, final ChatMessage message)
                                                                                                 throws Exception {
        // The acknowledgment content is the JSON form of the incoming data, bound to the chat
        // message it answers.
        return new ChatAcknowledgment(annMessagingData.toJson(), message);
    }

    @Override
    public String getType() {
        // This is the chat message code "i" from ChatMessageHandler with the "a:" prefix that
        // every acknowledgment handler shown here uses.
        return "a:i";
    }

    @Override
    public void handleReceive(final ChatAcknowledgment acknowledgment,
                              final ReceiveChatAcknowledgmentCallback callback) throws Exception {
        // The acknowledgment goes to the receive callback unchanged, and any exception the
        // callback throws goes up to the caller.
        callback.onReceiveChatAcknowledgment(acknowledgment);
    }

    @Override
    public void handleSend(final ChatAcknowledgment message, final ChatAcknowledgment result,
                           final CallbackContext context, final GalnofenException exception,
                           final SendChatAcknowledgmentCallback callback) {
        // The submitted acknowledgment, the result, the context and any exception are all relayed
        // as given.
        callback.onSendChatAcknowledgment(message, result, context, exception);
    }

}
