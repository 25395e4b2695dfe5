/*
 * Declares what a handler for one message type must provide. It names its type and callback
 * classes and builds a typed message from stored messaging data plus addresses. It routes receive,
 * send and query outcomes to typed callbacks, through proxies that also reach the registered
 * callbacks. Its history methods let a handler keep a record of its own, which is rebuilt from
 * stored data when the handler is registered.
 */
package galnofen.android.messaging.impl;

import java.util.ArrayList;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;

/**
 * Handles one type of message: builds messages from stored data and hands them to the typed
 * callbacks. Registered with {@link MessageManager} and found by type or callback class.
 *
 * @param <M> the message class
 * @param <RC> the receive callback
 * @param <SC> the send callback
 * @param <QC> the find (query) callback
 */
public interface MessageHandler<M extends Message, RC extends ReceiveMessagingCallback, SC extends SendMessagingCallback, QC extends Callback> {

    /**
     * @return the message type ("ty" in message data)
     */
    String getType();

    /**
     * The class that pins RC, so that a caller's receive callback type can be matched to this
     * handler and passed to getReceiveCallback and handleReceive.
     */
    Class<RC> getReceiveCallbackClass();

    Class<SC> getSendCallbackClass();

    /**
     * @return a proxy that tells the given callback (may be {@code null}) and the registered
     *         ones about a received message
     */
    RC getReceiveCallback(RC callback);

    /**
     * @return a proxy that tells the given callback (may be {@code null}) and the registered
     *         ones about a send outcome
     */
    SC getSendCallback(SC callback);

    /**
     * Builds the typed message from stored data and the given addresses; it is declared to throw,
     * so callers must be ready for data that does not fit this type.
     */
    M createMessage(MessagingData data, SourceAddress source, TargetAddress target)
            throws Exception;

    /**
     * Delivers a message built by createMessage to a receive callback of this handler's type;
     * unlike handleSend it may throw.
     */
    void handleReceive(M message, RC callback) throws Exception;

    /**
     * @param message the message as the service accepted it, or {@code null} on failure
     * @param outboxMessage the message as it was built for sending, when known
     */
    void handleSend(M message, M outboxMessage, CallbackContext context,
            GalnofenException exception, SC callback);

    /**
     * Reports the messages a query found, or the exception it failed with, to the find callback;
     * it may throw while doing so.
     */
    void handleQuery(ArrayList<M> messages, CallbackContext context, GalnofenException exception,
            QC callback) throws Exception;

    /**
     * Records a stored or just sent message in the handler's own history, if it keeps one.
     */
    void handleHistory(MessagingData messagingData) throws Exception;

    /**
     * Rebuilds the handler's own history from the stored messaging data; called on registration.
     */
    void repopulateData();
}
