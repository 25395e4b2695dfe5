package galnofen.android.messaging.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.MessagingModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.MessageException;
import galnofen.android.messaging.MessageParamNullException;
import galnofen.android.messaging.SendableAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSendMessageCommand<E extends BaseSendMessageCommand, M extends Message> extends Command<E, Callback, M> {
    protected static final Logger LOGGER = new Logger(BaseSendMessageCommand.class);
    
    private final AtomicBoolean sent = new AtomicBoolean(false);

    private final SendableAddress targetAddress;
    private final MessagingDataBuilder messagingDataBuilder;
    
    private GalnofenException exception;

    protected BaseSendMessageCommand(GalnofenInternal galnofen, SendableAddress address) {
        super(galnofen, Callback.class);
        targetAddress = address;
        // getMessageType runs from this constructor before subclass fields are set, so
        // implementations must not read them.
        messagingDataBuilder = new MessagingDataBuilder(getMessageType());
            if (targetAddress == null) {
                exception = ExceptionManager.newException(MessageParamNullException.class, "targetAddress is null");
            }
    }
    
    private MessageManager getMessageManager() throws Exception {
        // The ready/authorized check sits here, so in execute it runs after validate.
        GalnofenUtil.assertGalnofenReadyAndAuthorized();
        MessageManager manager = GalnofenInternal.getInstance().getModule(MessagingModule.class).getManager();
        
	    if (manager == null) {
	        throw ExceptionManager.newException(GalnofenException.class, "MessageManager not found");
	    }
        return manager;
    }

    protected E addAutoGenerateResponseMessageForAcknowledgmentType(String acknowledgmentType) {
        messagingDataBuilder.addGenRes(acknowledgmentType);
        return (E) this;
    }
    
    protected void build() {/* optional */}
    
    @Override
    public M execute() {
        Message message = null;
        // build runs outside the try, so an exception thrown by a subclass build reaches the
        // caller instead of being logged.
        build();
        try {
            this.validate();
            MessageManager messageManager = getMessageManager();
            this.executed();
            message = messageManager.sendMessage(messagingDataBuilder, callbackContext, exception, targetAddress);
        } catch (Exception e) {
            LOGGER.e("Failed to send message: " + e.toString());
        }
        return (M) message;
    }
    
    /**
     * Reads the genRes array back as strings, so an entry that is not a string comes back in its
     * string form.
     */
    protected ArrayList<String> getAutoGenerateResponseMessageForAcknowledgmentTypes() {
        ArrayList<String> result = new ArrayList<String>();
        JSONArray genResArray = messagingDataBuilder.getGenRes();
        int len = genResArray.length();
        for (int i = 0; i < len; i++) {
            result.add(genResArray.optString(i));
        }
        return result;
    }

    protected JSONObject getBody() {
        return messagingDataBuilder.getBody();
    }
    
    @Override
    protected JSONObject getCargo() {
        return messagingDataBuilder.getCargo();
    }
    
    public long getExpiry() {
        return messagingDataBuilder.getExpiryTs();
    }
    
    protected abstract String getMessageType();
    
    /**
     * Calls build again, so build may run more than once per command and should give the same
     * result each time.
     */
    protected MessagingDataBuilder getMessagingDataBuilder() throws JSONException, MessageException {
        build();
        return messagingDataBuilder;
    }
    
    protected String getText() {
        // Returns the empty string when no text has been set.
        return messagingDataBuilder.getBody().optString("text", "");
    }

    /**
     * Checks every value even after a null is found. On any null it records a
     * MessageParamNullException whose message is methodName, replacing any earlier recorded error,
     * and returns false. For example, allNonNull("setText", "hi", null) returns false.
     */
    protected boolean allNonNull(String methodName, Object... objs) {
        boolean isNull = false;
        for (Object o: objs) {
            isNull = isNull || (o == null);
        }
        if (isNull) {
            this.exception = ExceptionManager.newException(MessageParamNullException.class, methodName);
        }
        
        return !isNull;
    }
    protected E setAutoGenerateResponseMessageForAcknowledgmentTypes(String... acknowledgmentTypes) {
        messagingDataBuilder.setGenRes(acknowledgmentTypes);
        return (E) this;
    }
    
    protected E setBody(JSONObject body) {
        messagingDataBuilder.setBody(body);
        return (E) this;
    }
    
    protected E setCargo(JSONObject cargo) {
        messagingDataBuilder.setCargo(cargo);
        return (E) this;
    }
    
    public E setExpiry(long expiryTs) {
        messagingDataBuilder.setExpiryTs(expiryTs);
        return (E) this;
    }
    
    public E setExpiry(Date expiryDate) {
        // expiryDate must be non-null because getTime is called on it; the stored expiry is in
        // epoch milliseconds.
        return setExpiry(expiryDate.getTime());
    }

    protected E setText(String text) {
        // A null text leaves the body unchanged and makes the next execute fail validation.
        if (allNonNull("setText", text)) {
            JSONObject body = messagingDataBuilder.getBody();
            try {
                body.put("text", text);
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }
        return (E) this;
    }

    @Override
    public void validate() throws GalnofenException {
        super.validate();
        if(exception != null)
            throw exception;
    }
}
