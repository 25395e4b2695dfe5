/*
 * Carries one outgoing message request. The builder, callback context and exception go to
 * BaseSendRequest. The source and target addresses are fixed at construction, and the outbox
 * message of type T is set later.
 */
package galnofen.android.messaging.impl;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;

import org.json.JSONException;

public class MessageSendRequest<T extends Message> extends BaseSendRequest {

    /**
     * Null until setOutboxMessage is called; the only mutable field in this class.
     */
    private T outboxMessage;
    private final SourceAddress sourceAddress;
    private final TargetAddress targetAddress;

    public MessageSendRequest(MessagingDataBuilder messagingDataBuilder,
                              CallbackContext context,
                              GalnofenException exception,
                              SourceAddress sourceAddress,
                              TargetAddress targetAddress) throws JSONException {
        // A JSONException from the super constructor is passed on to the caller.
        super(messagingDataBuilder, context, exception);
        this.targetAddress = targetAddress;
        this.sourceAddress = sourceAddress;
    }

    public T getOutboxMessage() {
        return outboxMessage;
    }

    public SourceAddress getSourceAddress() {
        return sourceAddress;
    }

    public TargetAddress getTargetAddress() {
        return targetAddress;
    }

    public void setOutboxMessage(T outboxMessage) {
        this.outboxMessage = outboxMessage;
    }

}
