/*
 * Forwards the outcome of sending a custom message to the host layer the bridge runs under.
 * onSendCustomMessage turns both CustomMessage arguments, the context and the exception into JSON
 * with SerializationHelper. Bridge.getPlatform() then picks the route: the static native method
 * for CPP, or the UnityProxy that CallbackManager holds for this class for UNITY. Each call
 * carries the callback type's ordinal and callbackId() from CallbackProxy ahead of the four JSON
 * strings.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.CustomMessage;
import galnofen.android.messaging.SendCustomMessageCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class SendCustomMessageCallbackProxy extends CallbackProxy implements SendCustomMessageCallback {
    
	/**
	 * Contract for the Unity receiver; its id parameter is the serialized CustomMessage, not the
	 * numeric callback id, which travels separately as callbackId.
	 */
	public interface UnityProxy {
		void onSendCustomMessage(int callbackType, int callbackId,
                String response, String id , String context , String exception);
        ;
    }
	
	public SendCustomMessageCallbackProxy() { }
	
	/**
	 * Hands the id to CallbackProxy; callbackId() is what is sent with each forwarded result.
	 */
	public SendCustomMessageCallbackProxy(int id) {
		super(id);
	}

	@Override
	public void onSendCustomMessage(CustomMessage response, CustomMessage id,
			CallbackContext context, GalnofenException exception) {
        LogUtil.v("ISendCustomMessageCallbackProxy::onSendCustomMessage"); 
        try{
        	String responseJson;
        	String idJson;
        	String contextJson;
        	String exceptionJson;
        	responseJson = SerializationHelper.serialize(response, String.class);
        	// Although it is called id, this argument is a CustomMessage and is serialized to JSON
        	// like the response.
        	idJson = SerializationHelper.serialize(id, String.class);
        	contextJson = SerializationHelper.serialize(context, String.class);
        	exceptionJson = SerializationHelper.serialize(exception, String.class);
	        // Neither branch runs for any other platform, so the result is dropped after
	        // serialization.
	        if (Bridge.getPlatform() == Bridge.Platform.CPP) {
	            native_onSendCustomMessage(callbackType().toOrdinal(), callbackId(),responseJson,idJson,contextJson,exceptionJson);
	        }
	        else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				SendCustomMessageCallbackProxy.UnityProxy unityProxy = (SendCustomMessageCallbackProxy.UnityProxy) CallbackManager.getUnityProxy(SendCustomMessageCallbackProxy.class);
	            unityProxy.onSendCustomMessage(callbackType().toOrdinal(), callbackId(),responseJson,idJson,contextJson,exceptionJson);
	        }			
		} catch (Exception e) {
	        // Exceptions are logged and swallowed, so the invoker of this callback sees a normal
	        // return.
	        LogUtil.e("Call to native proxy failed",e);
		}
		
	}

    private static native void native_onSendCustomMessage(int callbackType, int callbackId,
            String response, String id , String context , String exception);

}
