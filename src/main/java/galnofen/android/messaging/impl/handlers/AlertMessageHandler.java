/*
 * Specializes the generic message handler for alert messages. Its constructor wires the matching
 * AlertAcknowledgmentHandler and the context's messaging store into an AcknowledgmentFactory.
 * Every AlertMessage built by createMessage receives that factory, so each alert can produce its
 * own acknowledgment. The other methods supply the type code and forward query, receive and send
 * outcomes to the alert callback interfaces.
 */
package galnofen.android.messaging.impl.handlers;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.AlertAcknowledgment;
import galnofen.android.messaging.AlertMessage;
import galnofen.android.messaging.FindAlertMessagesCallback;
import galnofen.android.messaging.ReceiveAlertMessageCallback;
import galnofen.android.messaging.SendAlertMessageCallback;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

public class AlertMessageHandler
        extends
        BaseMessageHandler<AlertMessage, AlertAcknowledgment, ReceiveAlertMessageCallback, SendAlertMessageCallback, FindAlertMessagesCallback> {

    /**
     * This static logger has the same name as the inherited instance LOGGER, so inside this class
     * it hides that field.
     */
    private static final Logger LOGGER = Logger.getLogger(AlertMessageHandler.class);

    /**
     * The acknowledgment handler must be the alert one, so that acknowledgments made through the
     * factory are AlertAcknowledgments tied to the same messaging store as this handler.
     */
    public AlertMessageHandler(final MessagingContext context, final CallbackCenter callbackCenter,
                               final AlertAcknowledgmentHandler acknowledgmentHandler) {
        super(context, callbackCenter, ReceiveAlertMessageCallback.class, SendAlertMessageCallback.class,
                new AcknowledgmentFactory<AlertMessage, AlertAcknowledgment>(acknowledgmentHandler,
                        context.getMessagingStore()));
    }

    @Override
    public AlertMessage createMessage(final MessagingData data, final SourceAddress srcAddr,
                                      final TargetAddress destAddr) throws Exception {
        // Every alert gets the same shared factory, so all alerts from this handler create their
        // acknowledgments the same way.
        return new AlertMessage(data.toJson(), srcAddr, destAddr, acknowledgmentFactory);
    }

    @Override
    public String getType() {
        // AlertAcknowledgmentHandler uses "a:t" for the matching acknowledgments.
        // BaseMessageHandler.repopulateData matches stored rows against this value in its ty
        // column.
        return "t";
    }

    @Override
    public void handleQuery(final ArrayList<AlertMessage> messages, final CallbackContext context,
                            final GalnofenException exception, final FindAlertMessagesCallback callback) throws Exception {
        // The found list, the context and the exception reach the find callback as they are, with
        // no filtering or sorting here.
        callback.onFindAlertMessages(messages, context, exception);
    }

    @Override
    public void handleReceive(final AlertMessage message, final ReceiveAlertMessageCallback callback) throws Exception {
        // Delivery is a plain forward; any exception the callback throws goes to the caller.
        callback.onReceiveAlertMessage(message);
    }

    @Override
    public void handleSend(final AlertMessage message, final AlertMessage result, final CallbackContext context,
                           final GalnofenException exception, final SendAlertMessageCallback callback) {
        // The send outcome is forwarded unchanged, both the message as submitted and the result.
        callback.onSendAlertMessage(message, result, context, exception);
    }

}
