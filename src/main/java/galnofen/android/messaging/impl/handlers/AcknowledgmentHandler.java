/*
 * Declares what a handler for the acknowledgments of one message type must provide, alongside
 * MessageHandler but without query or history steps. It builds a typed acknowledgment from stored
 * data and the acknowledged message, which must already be built. It routes receive and send
 * outcomes to typed callbacks, through proxies that also reach the registered callbacks.
 */
package galnofen.android.messaging.impl.handlers;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.Acknowledgment;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.ReceiveMessagingCallback;
import galnofen.android.messaging.impl.SendMessagingCallback;

/**
 * Handles acknowledgments of one message type ("a:" plus the message type): builds them from
 * stored data and hands them to the typed callbacks.
 *
 * @param <A> the acknowledgment class
 * @param <M> the class of the acknowledged message
 * @param <RC> the receive callback
 * @param <SC> the send callback
 */
public interface AcknowledgmentHandler<A extends Acknowledgment, M extends Message, RC extends ReceiveMessagingCallback, SC extends SendMessagingCallback> {

    /**
     * @return the acknowledgment type ("ty" in message data)
     */
    String getType();

    /**
     * The receive and send callback classes pin RC and SC, so a handler can be matched to the
     * callback type a caller passes.
     */
    Class<RC> getReceiveCallbackClass();

    Class<SC> getSendCallbackClass();

    /**
     * @return a proxy that tells the given callback (may be {@code null}) and the registered
     *         ones about a received acknowledgment
     */
    RC getReceiveCallback(RC callback);

    /**
     * @return a proxy that tells the given callback (may be {@code null}) and the registered
     *         ones about a send outcome
     */
    SC getSendCallback(SC callback);

    /**
     * Takes the acknowledged message as a built object, so that message must be created before its
     * acknowledgment; throws when the data does not fit.
     */
    A createAcknowledgment(MessagingData data, M message) throws Exception;

    /**
     * Delivers a built acknowledgment to a receive callback of this handler's type; unlike
     * handleSend it may throw.
     */
    void handleReceive(A acknowledgment, RC callback) throws Exception;

    /**
     * @param acknowledgment the acknowledgment as the service accepted it, or {@code null} on
     *            failure
     * @param outboxAcknowledgment the acknowledgment as it was built for sending, when known
     */
    void handleSend(A acknowledgment, A outboxAcknowledgment, CallbackContext context,
            GalnofenException exception, SC callback);
}
