/*
 * Carries what is needed to send an acknowledgment for a received message: the message itself, the
 * source and target addresses for the reply, and an outbox acknowledgment set later. The
 * constructor derives the addresses from the related message. A Community or Channel target is
 * kept, and the source becomes the current user's member address. For any other target type,
 * source and target are swapped, each converted by the factory registered for its class.
 */
package galnofen.android.messaging.impl;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.Acknowledgment;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;

import org.json.JSONException;

public class AcknowledgmentSendRequest<M extends Message> extends BaseSendRequest {
    private final M relatedMessage;
    private final SourceAddress sourceAddress;
    private final TargetAddress targetAddress;

    /**
     * This stays null until `setOutboxAck` is called.
     */
    private Acknowledgment outboxAck;

    public AcknowledgmentSendRequest(MessagingDataBuilder builder, M relatedMessage, MessagingEventContext mec,
                                     CallbackContext callbackContext, GalnofenException galnofenException, AddressFactoryRegistry addressFactoryRegistry) throws JSONException {
        super(builder, callbackContext, galnofenException);
        this.relatedMessage = relatedMessage;

        SourceAddress s = relatedMessage.getSource();
        TargetAddress t = relatedMessage.getTarget();
        switch (t.getType()) {
            case Community:
            case Channel:
                // This path uses the factory registered under the member type name. That factory
                // must be registered for the current-user source to be built.
                this.sourceAddress = addressFactoryRegistry.get(
                        AddressTypeUtil.ADDRESS_TYPE_MEMBER).createCurrentUserSourceAddress(mec);
                this.targetAddress = t;
                break;
            default:
                // Factories are found by the exact runtime class of each address. For example, a
                // message from member A to member B yields a reply whose source is B (converted
                // from the target) and whose target is A (converted from the source).
                AddressFactory fs = addressFactoryRegistry.getByClass(s.getClass());
                AddressFactory ft = addressFactoryRegistry.getByClass(t.getClass());
                this.sourceAddress = ft.convertToSourceAddress(t);
                this.targetAddress = fs.convertToTargetAddress(s);
                break;
        }
    }

    public Acknowledgment<M> getOutboxAck() {
        return outboxAck;
    }

    public <A extends Acknowledgment<M>> M getRelatedMessage() {
        return relatedMessage;
    }

    public SourceAddress getSourceAddress() {
        return sourceAddress;
    }

    public TargetAddress getTargetAddress() {
        return targetAddress;
    }

    public void setOutboxAck(Acknowledgment<M> outboxAck) {
        this.outboxAck = outboxAck;
    }
}
