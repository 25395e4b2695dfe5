/*
 * Looks up stored acknowledgment data by a message's id and turns it into an acknowledgment of
 * type ACK through the handler, or yields null.
 */
package galnofen.android.messaging.impl.assembler;

import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.Acknowledgment;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.MessagingStore;
import galnofen.android.messaging.impl.handlers.AcknowledgmentHandler;

public class AcknowledgmentFactory<MESSAGE extends Message, ACK extends Acknowledgment> {

    private static final Logger LOGGER = new Logger(AcknowledgmentFactory.class);

    private final AcknowledgmentHandler<ACK, MESSAGE, ?, ?> acknowledgmentHandler;

    private final MessagingStore messagingStore;

    public AcknowledgmentFactory(
            AcknowledgmentHandler<ACK, MESSAGE, ?, ?> acknowledgmentHandler,
            MessagingStore messagingStore) {
        this.acknowledgmentHandler = acknowledgmentHandler;
        this.messagingStore = messagingStore;
    }

    /**
     * Returns null in three cases: the store has no data referencing msg's id, the data found is
     * not marked as an acknowledgment, or the handler throws. The last case is only logged as a
     * warning. msg must be non-null, since its id is read first.
     */
    public ACK createAcknowledgment(MESSAGE msg) {
        MessagingData ackData = this.messagingStore
                .getAcknowledgmentDataUsingReferenceMessageId(msg.getMessageId());
        if (ackData != null && ackData.isAcknowledgment()) {
            try {
                return this.acknowledgmentHandler
                        .createAcknowledgment(ackData, msg);
            } catch (Exception e) {
                LOGGER.w("Acknowledgment data find but cannot intantiate ", e);
            }
        }
        return null;
    }

}
