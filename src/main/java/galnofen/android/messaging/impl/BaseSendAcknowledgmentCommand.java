/*
 * Sends an acknowledgment for a given message. The constructor fills a MessagingDataBuilder with
 * the related message id and acknowledgment type, and subclasses name the message type and may set
 * cargo. execute hands the builder, message and callback context to the message manager and
 * returns the acknowledgment it produces. A null message or response type is recorded at
 * construction and thrown by validate, so execute then logs the error and returns null.
 */
package galnofen.android.messaging.impl;

import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.MessagingModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;
import galnofen.android.messaging.Acknowledgment;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.MessageException;
import galnofen.android.messaging.MessageParamNullException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSendAcknowledgmentCommand<E extends BaseSendAcknowledgmentCommand, M extends Message<A>, A extends Acknowledgment<M>> extends Command<E, Callback, A> {
    private static final Logger LOGGER = new Logger(BaseSendAcknowledgmentCommand.class);
    private final AtomicBoolean sent = new AtomicBoolean(false);
    
    private final M message;
    private final MessagingDataBuilder messagingDataBuilder;
    
    private MessageException exception;

    protected BaseSendAcknowledgmentCommand(GalnofenInternal galnofen, M message, String responseType) {
        super(galnofen, Callback.class);
        this.message = message;
        // getMessageType is called from this constructor, before subclass constructors run, so
        // implementations must not depend on subclass instance fields.
        messagingDataBuilder = new MessagingDataBuilder(getMessageType());
        if (message != null) {
            messagingDataBuilder.setRelatedMessageId(message.getMessageId());
        }
        messagingDataBuilder.setAcknowledgmentType(responseType);
        
        // The error is stored rather than thrown, so construction never fails on null input; it
        // surfaces only when validate runs.
        if (message == null || responseType == null) {
            exception = ExceptionManager.newException(MessageParamNullException.class, "Message or responseType is null");
        }
    }
    
    private MessageManager getMessageManager() throws Exception {
        MessageManager manager = GalnofenInternal.getInstance().getModule(MessagingModule.class).getManager();
        if (manager == null) {
            throw ExceptionManager.newException(GalnofenException.class, "MessageManager not found");
        }
        return manager;
    }
    
    @Override
    public A execute() {
        Acknowledgment acknowledgment = null;
        try {
            this.validate();
            GalnofenUtil.assertGalnofenReadyAndAuthorized();
            MessageManager messageManager = getMessageManager();
            this.executed();
            acknowledgment = messageManager.sendAcknowledgement(messagingDataBuilder, message, callbackContext, exception);
        } catch (Exception e) {
            LOGGER.e("Failed to send acknowledgment: ", e);
        }
        return (A) acknowledgment;
    }
    
    @Override
    protected JSONObject getCargo() {
        return messagingDataBuilder.getCargo();
    }
    
    protected abstract String getMessageType();
    
    protected MessagingDataBuilder getMessagingDataBuilder() throws JSONException, MessageException {
        return messagingDataBuilder;
    }

    protected E setCargo(JSONObject cargo) {
        messagingDataBuilder.setCargo(cargo);
        return (E) this;
    }
  
    @Override
    public void validate() throws GalnofenException {
        super.validate();
        if (exception != null) {
            throw exception;
        }
    }
}
