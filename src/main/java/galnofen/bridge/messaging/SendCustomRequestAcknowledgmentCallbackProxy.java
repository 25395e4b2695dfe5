/*
 * Forwards the result of sending a custom request acknowledgment to the host layer the bridge runs
 * under. onSendCustomRequestAcknowledgment serializes both CustomRequestAcknowledgment arguments,
 * the callback context and the exception with SerializationHelper. It then checks
 * Bridge.getPlatform(): CPP leads to the static native method, and UNITY leads to the UnityProxy
 * that CallbackManager holds for this class. Each route also carries the callback type's ordinal
 * and callbackId() from CallbackProxy. Exceptions are logged and not rethrown.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.CustomRequestAcknowledgment;
import galnofen.android.messaging.SendCustomRequestAcknowledgmentCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class SendCustomRequestAcknowledgmentCallbackProxy extends CallbackProxy implements SendCustomRequestAcknowledgmentCallback {


	/**
	 * Interface the Unity side implements; it takes the same six values as
	 * native_onSendCustomRequestAcknowledgment, in the same order.
	 */
	public interface UnityProxy {
		void onSendCustomRequestAcknowledgment(int callbackType, int callbackId,
                String customRequestAcknowledgement, String body , String context , String exception);
        ;
    }
	
	public SendCustomRequestAcknowledgmentCallbackProxy() { }
	
	/**
	 * The id is stored by CallbackProxy; callbackId() supplies it when the result is forwarded
	 * below.
	 */
	public SendCustomRequestAcknowledgmentCallbackProxy(int id) {
		super(id);
	}

	@Override
	public void onSendCustomRequestAcknowledgment(
			CustomRequestAcknowledgment customRequestAcknowledgement,
			CustomRequestAcknowledgment body, CallbackContext callbackContext,
			GalnofenException galnofenException) {
		

        LogUtil.v("ISendCustomRequestAcknowledgmentCallbackProxy::onSendCustomRequestAcknowledgment"); 
        try{
        	String customAcknowledgementJson;
        	String bodyJson;
        	String callbackContextJson;
        	String galnofenExceptionJson;
			// The local customAcknowledgementJson holds the serialized CustomRequestAcknowledgment
			// and is passed as the first JSON argument on both routes.
			customAcknowledgementJson = SerializationHelper.serialize(customRequestAcknowledgement, String.class);
			bodyJson = SerializationHelper.serialize(body, String.class);
			callbackContextJson = SerializationHelper.serialize(callbackContext, String.class);
			galnofenExceptionJson = SerializationHelper.serialize(galnofenException, String.class);
	        // If the platform is neither CPP nor UNITY, no branch runs and the serialized values
	        // are discarded.
	        if (Bridge.getPlatform() == Bridge.Platform.CPP) {
	            native_onSendCustomRequestAcknowledgment(callbackType().toOrdinal(), callbackId(),customAcknowledgementJson,bodyJson,callbackContextJson,galnofenExceptionJson);
	        }
	        else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				// The cast requires the object CallbackManager returns to implement this class's
				// UnityProxy; if it does not, a ClassCastException is thrown and caught below.
				SendCustomRequestAcknowledgmentCallbackProxy.UnityProxy unityProxy = (SendCustomRequestAcknowledgmentCallbackProxy.UnityProxy) CallbackManager.getUnityProxy(SendCustomRequestAcknowledgmentCallbackProxy.class);
	            unityProxy.onSendCustomRequestAcknowledgment(callbackType().toOrdinal(), callbackId(),customAcknowledgementJson,bodyJson,callbackContextJson,galnofenExceptionJson);
	        }			
		} catch (Exception e) {
	        // The log is the only trace of a failure here, since the exception does not reach the
	        // caller.
	        LogUtil.e("Call to native proxy failed",e);
		}

	}
	
    private static native void native_onSendCustomRequestAcknowledgment(int callbackType, int callbackId,
    		String customRequestAcknowledgement, String body , String context , String exception);


}
