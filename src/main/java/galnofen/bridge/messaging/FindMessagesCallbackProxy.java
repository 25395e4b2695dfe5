/*
 * Receives find-messages results as a FindMessagesCallback and forwards them to C++ or Unity code.
 * onFindMessages serializes the message list, context and exception to strings, then sends them,
 * with the callback type and id from CallbackProxy, to whichever platform Bridge reports.
 */
package galnofen.bridge.messaging;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.FindMessagesCallback;
import galnofen.android.messaging.Message;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindMessagesCallbackProxy extends CallbackProxy implements FindMessagesCallback {
	
	/**
	 * Implemented on the Unity side; CallbackManager supplies the instance used for this class.
	 */
	public interface UnityProxy {
		void onFindMessages(int callbackType, int callbackId, String arg1, String arg2, String arg3);
	}
	
	public FindMessagesCallbackProxy() {}
	
	public FindMessagesCallbackProxy(int callbackId) {
        super(callbackId);
    }


	public void onFindMessages(ArrayList<Message> arg1, CallbackContext arg2, GalnofenException arg3) {
	    LogUtil.v("IFindMessagesCallbackProxy::onFindMessages");
	    try {
            String arg1_new = SerializationHelper.serialize(arg1, String.class);
            String arg2_new = SerializationHelper.serialize(arg2, String.class);
            String arg3_new = SerializationHelper.serialize(arg3, String.class);

            // Platforms other than CPP and UNITY receive nothing; serialization runs first, so its
            // failures are logged before any dispatch.
            if (Bridge.getPlatform() == Bridge.Platform.CPP) {
                native_onFindMessages(callbackType().toOrdinal(), callbackId(), arg1_new, arg2_new, arg3_new);
            } else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
                ((UnityProxy) CallbackManager.getUnityProxy(FindMessagesCallbackProxy.class))
                .onFindMessages(callbackType().toOrdinal(), callbackId(), arg1_new, arg2_new, arg3_new);
            }
	    } catch (Exception e) {
	        LogUtil.e("Call to native proxy failed", e);
	    }
	}
	
	private static native void native_onFindMessages(int callbackType, int callbackId, String arg1, String arg2, String arg3);

	
}
