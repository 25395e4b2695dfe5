/*
 * Forwards the result of sending a custom acknowledgment to the host layer the bridge runs under.
 * onSendCustomAcknowledgment serializes both CustomAcknowledgment arguments, the callback context
 * and the exception to JSON with SerializationHelper. It then checks Bridge.getPlatform() and
 * either calls the static native method for CPP or, for UNITY, the UnityProxy registered with
 * CallbackManager for this class. Both routes prepend the callback type's ordinal and callbackId()
 * from CallbackProxy so the host can match the result to its request. Failures are logged and
 * swallowed.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.CustomAcknowledgment;
import galnofen.android.messaging.SendCustomAcknowledgmentCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class SendCustomAcknowledgmentCallbackProxy extends CallbackProxy implements SendCustomAcknowledgmentCallback {

	/**
	 * Interface the Unity side implements; its parameter list mirrors
	 * native_onSendCustomAcknowledgment, so both platforms receive the same six values in the same
	 * order.
	 */
	public interface UnityProxy {
		void onSendCustomAcknowledgment(int callbackType, int callbackId,
                String customAcknowledgement, String body , String context , String exception);
        ;
    }
	
	public SendCustomAcknowledgmentCallbackProxy() { }
	
	/**
	 * The id is handed to CallbackProxy; callbackId() is the value sent with the result below.
	 */
	public SendCustomAcknowledgmentCallbackProxy(int id) {
		super(id);
	}
	

	@Override
	public void onSendCustomAcknowledgment(
			CustomAcknowledgment customAcknowledgement, CustomAcknowledgment body,
			CallbackContext callbackContext,
			GalnofenException galnofenException) {
		
        LogUtil.v("ISendCustomAcknowledgmentCallbackProxy::onSendCustomAcknowledgment"); 
        try{
        	String customAcknowledgementJson;
        	String bodyJson;
        	String callbackContextJson;
        	String galnofenExceptionJson;
			customAcknowledgementJson = SerializationHelper.serialize(customAcknowledgement, String.class);
			bodyJson = SerializationHelper.serialize(body, String.class);
			callbackContextJson = SerializationHelper.serialize(callbackContext, String.class);
			galnofenExceptionJson = SerializationHelper.serialize(galnofenException, String.class);
	        // The platform is read for each branch, and a platform that is neither CPP nor UNITY
	        // leads to no call at all, although the JSON has already been built.
	        if (Bridge.getPlatform() == Bridge.Platform.CPP) {
	            native_onSendCustomAcknowledgment(callbackType().toOrdinal(), callbackId(),customAcknowledgementJson,bodyJson,callbackContextJson,galnofenExceptionJson);
	        }
	        else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				// The object from CallbackManager is cast to this class's UnityProxy, so it must
				// implement that interface or the cast throws and is caught below.
				SendCustomAcknowledgmentCallbackProxy.UnityProxy unityProxy = (SendCustomAcknowledgmentCallbackProxy.UnityProxy) CallbackManager.getUnityProxy(SendCustomAcknowledgmentCallbackProxy.class);
	            unityProxy.onSendCustomAcknowledgment(callbackType().toOrdinal(), callbackId(),customAcknowledgementJson,bodyJson,callbackContextJson,galnofenExceptionJson);
	        }			
		} catch (Exception e) {
	        // Nothing is rethrown, so a failure in serialization or dispatch is visible only in
	        // the log.
	        LogUtil.e("Call to native proxy failed",e);
		}

	}
	
    private static native void native_onSendCustomAcknowledgment(int callbackType, int callbackId,
    		String customAcknowledgement, String body , String context , String exception);

}
