/*
 * Shared base for messaging handlers that bundles the messaging context, the receive and send
 * callback classes, and a callback center. getStore and getMessagingStore reach storage through
 * the context. The two callback getters look up a callback of the matching class in the callback
 * center and pass the caller's callback along. MESSAGE_TABLE names the same MessagingData entity
 * that find queries search.
 */
package galnofen.android.messaging.impl;

import galnofen.android.Callback;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;

public class BaseMessagingHandler<RC extends Callback, SC extends Callback> {
    public static final String MESSAGE_TABLE = "MessagingData";
	protected final Logger LOGGER = new Logger(BaseMessagingHandler.class);
	private final MessagingContext messagingContext;
	private final Class<RC> receiveCallbackClass;
	private final Class<SC> sendCallbackClass;
	private final CallbackCenter callbackCenter;
	
    public BaseMessagingHandler(Class<RC> receiveCallbackClass, Class<SC> sendCallbackClass, MessagingContext messagingContext, CallbackCenter callbackCenter) {
        this.messagingContext = messagingContext;
		this.receiveCallbackClass = receiveCallbackClass;
		this.sendCallbackClass = sendCallbackClass;
        this.callbackCenter = callbackCenter;
    }

    public MessagingContext getMessagingContext() {
        return messagingContext;
    }

    public MessagingStore getMessagingStore() {
        return messagingContext.getMessagingStore();
    }

    /**
     * The class passed is fixed at construction, and true is always given as the third argument.
     */
    public RC getReceiveCallback(RC callback) {
        return callbackCenter.getCallback(receiveCallbackClass, callback, true);
    }

	public Class<RC> getReceiveCallbackClass() {
		return receiveCallbackClass;
	}

    public SC getSendCallback(SC callback) {
        return callbackCenter.getCallback(sendCallbackClass, callback, true);
    }

    public Class<SC> getSendCallbackClass() {
        return sendCallbackClass;
    }

    public Store getStore() {
        return getMessagingStore().getStore();
    }
}
