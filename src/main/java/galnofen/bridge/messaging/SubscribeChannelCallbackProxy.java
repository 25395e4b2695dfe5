/*
 * Forwards a subscribe-channel result from Java to the host runtime. When onSubscribeChannel
 * fires, both arguments are serialized to strings. They are sent with the callback type ordinal
 * and id from CallbackProxy, either to the native method on the CPP platform or to the UnityProxy
 * that CallbackManager holds for this class on UNITY.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.SubscribeChannelCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class SubscribeChannelCallbackProxy extends CallbackProxy implements SubscribeChannelCallback {
	
	public SubscribeChannelCallbackProxy() {
		super();
	}
	
	public SubscribeChannelCallbackProxy(int callbackId) {
		super(callbackId);
	}

    private static native void native_onSubscribeChannel(int callbackType, int callbackId, String parameter0, String parameter1);
    /**
     * Implemented on the Unity side and looked up by this proxy's class; its signature mirrors the
     * native method.
     */
    public interface UnityProxy {
    	public void onSubscribeChannel(int callbackType, int callbackId, String parameter0, String parameter1);
    }

	public void onSubscribeChannel(CallbackContext parameter0, GalnofenException parameter1) {
		LogUtil.v("ISubscribeChannelCallbackProxy::onSubscribeChannel");
		try {
			String bridgeParameter0 = SerializationHelper.serialize(parameter0, String.class);
			String bridgeParameter1 = SerializationHelper.serialize(parameter1, String.class);
			// On any platform other than CPP or UNITY, the arguments are serialized and then
			// dropped.
			if (Bridge.getPlatform() == Bridge.Platform.CPP) {
				native_onSubscribeChannel(callbackType().toOrdinal(), callbackId(), bridgeParameter0, bridgeParameter1);
			} else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(SubscribeChannelCallbackProxy.class);
				unityProxy.onSubscribeChannel(callbackType().toOrdinal(), callbackId(), bridgeParameter0, bridgeParameter1);
			}
		} catch (Exception ex) {
			// Failures are only logged, so whoever invokes this callback never sees an exception
			// from the forwarding.
			LogUtil.e("Call to native proxy failed", ex);
		}
	}
}
