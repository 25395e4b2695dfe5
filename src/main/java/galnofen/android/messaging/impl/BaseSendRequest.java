/*
 * Holds one outgoing send: the builder, the callback context and any deferred exception. Its
 * outbox id is "ob+" followed by a short UUID, and the constructor writes that id into the
 * builder. A null callback context is replaced by a new one. isNotProcessing lets exactly one
 * caller claim the request: the first call returns true and sets the flag, and every later call
 * returns false.
 */
package galnofen.android.messaging.impl;

import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.util.UUIDGenerator;

import org.json.JSONException;

abstract class BaseSendRequest {
    private final String id = "ob+" + UUIDGenerator.generateShortUUID();
    private final AtomicBoolean processing = new AtomicBoolean(false);
    
    private final MessagingDataBuilder messagingDataBuilder;
    private final CallbackContext callbackContext;
    private final GalnofenException exception;
    
    public BaseSendRequest(MessagingDataBuilder messagingDataBuilder, CallbackContext callbackContext, GalnofenException exception) throws JSONException {
        this.messagingDataBuilder = messagingDataBuilder;
        this.callbackContext = callbackContext == null ? new CallbackContext() : callbackContext;
        this.exception = exception;
        
        messagingDataBuilder.setOutboxId(id);
    }
    
    public CallbackContext getCallbackContext() {
        return callbackContext;
    }
    
    public GalnofenException getException() {
        return exception;
    }
    
    public MessagingDataBuilder getMessagingDataBuilder() {
        return messagingDataBuilder;
    }
    
    public String getOutboxId() {
        return id;
    }
    
    public boolean isNotProcessing() {
        return processing.compareAndSet(false, true);
    }
}
