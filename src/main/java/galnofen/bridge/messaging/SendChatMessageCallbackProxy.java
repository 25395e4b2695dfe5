/*
 * Forwards the result of sending a chat message to the host layer the bridge runs under, as JSON
 * strings. onSendChatMessage serializes each of its four arguments with SerializationHelper and
 * then checks Bridge.getPlatform(). For CPP it calls the static native method. For UNITY it
 * fetches the registered UnityProxy from CallbackManager and calls that. Both routes also pass the
 * ordinal of callbackType() and the value of callbackId(), both from CallbackProxy, so the
 * receiving side can tell which request this result answers.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.ChatMessage;
import galnofen.android.messaging.SendChatMessageCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
 * 
 * For communications between JNI and CPP
 *
 */
public class SendChatMessageCallbackProxy extends CallbackProxy implements SendChatMessageCallback {
   
    /**
     * Contract the Unity side implements; its six parameters match native_onSendChatMessage, so
     * both routes carry the same values.
     */
    public interface UnityProxy {

        void onSendChatMessage(int callbackType, int callbackId,
                String receipt, String body , String context , String exception);
        ;
    }
    
    public SendChatMessageCallbackProxy() { }
	
    /**
     * The id goes to the CallbackProxy constructor; callbackId(), which the forwarding below
     * sends, comes from that base class.
     */
    public SendChatMessageCallbackProxy(int id) {
        super(id);
    }

	@Override
	public void onSendChatMessage(ChatMessage receipt, ChatMessage body,
			CallbackContext callbackContext, GalnofenException galnofenException) {
        LogUtil.v("ISendChatMessageCallbackProxy::onSendChatMessage"); 
        try{
        	String receiptJson;
        	String bodyJson;
        	String callbackContextJson;
        	String galnofenExceptionJson;
			receiptJson = SerializationHelper.serialize(receipt, String.class);
			bodyJson = SerializationHelper.serialize(body, String.class);
			callbackContextJson = SerializationHelper.serialize(callbackContext, String.class);
			galnofenExceptionJson = SerializationHelper.serialize(galnofenException, String.class);
	        // A platform other than CPP or UNITY matches neither branch, so the four JSON strings
	        // are built but sent nowhere.
	        if (Bridge.getPlatform() == Bridge.Platform.CPP) {
	            native_onSendChatMessage(callbackType().toOrdinal(), callbackId(),receiptJson,bodyJson,callbackContextJson,galnofenExceptionJson);
	        }
	        else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
	            SendChatMessageCallbackProxy.UnityProxy unityProxy = (SendChatMessageCallbackProxy.UnityProxy) CallbackManager.getUnityProxy(SendChatMessageCallbackProxy.class);
	            unityProxy.onSendChatMessage(callbackType().toOrdinal(), callbackId(),receiptJson,bodyJson,callbackContextJson,galnofenExceptionJson);
	        }			
		} catch (Exception e) {
	        // Serialization and dispatch errors end here and are not rethrown, so whoever invoked
	        // the callback never sees them.
	        LogUtil.e("Call to native proxy failed",e);
		}
		
	}

    private static native void native_onSendChatMessage(int callbackType, int callbackId,
            String receipt, String body , String context , String exception);

}
