/*
 * Carries a virtual item bundle message callback across to native code. The callback serializes
 * its two messages, the callback context and the exception. It then sends the strings, with the
 * proxy's callback type ordinal and callback id, to the static native method when the platform is
 * CPP, or to this class's UnityProxy from CallbackManager when it is UNITY.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.SendVirtualItemBundleMessageCallback;
import galnofen.android.messaging.VirtualItemBundleMessage;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
* Send Virtual Item Bundle Message callback
 */
public class SendVirtualItemBundleMessageCallbackProxy extends CallbackProxy implements SendVirtualItemBundleMessageCallback {
	public SendVirtualItemBundleMessageCallbackProxy(int id) { super(id); }
	public SendVirtualItemBundleMessageCallbackProxy() {}
	@Override
	public void onSendVirtualItemBundleMessage(final VirtualItemBundleMessage arg0, final VirtualItemBundleMessage arg1, final CallbackContext arg2, final GalnofenException arg3) {
		LogUtil.v("ISendVirtualItemBundleMessageCallbackProxy::onSendVirtualItemBundleMessage");
		// A serialization failure on any argument, or a failed lookup or cast in the Unity branch,
		// is caught here and logged, and the callback is then dropped.
		try {
			String arg0o = SerializationHelper.serialize(arg0, String.class);
			String arg1o = SerializationHelper.serialize(arg1, String.class);
			String arg2o = SerializationHelper.serialize(arg2, String.class);
			String arg3o = SerializationHelper.serialize(arg3, String.class);

			if (Bridge.getPlatform() == Bridge.Platform.CPP) {
				native_onSendVirtualItemBundleMessage(this.callbackType().toOrdinal(), this.callbackId(), arg0o, arg1o, arg2o, arg3o);
			} else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				((UnityProxy)CallbackManager.getUnityProxy(SendVirtualItemBundleMessageCallbackProxy.class)).onSendVirtualItemBundleMessage(this.callbackType().toOrdinal(), this.callbackId(), arg0o, arg1o, arg2o, arg3o);
			}
		} catch(Exception e) { LogUtil.e("Call to native proxy failed", e);	}
	}
	/**
	 * Whatever CallbackManager returns for this class must implement this interface, because the
	 * UNITY branch casts it before calling onSendVirtualItemBundleMessage.
	 */
	public interface UnityProxy {
		public void onSendVirtualItemBundleMessage(int callbackType, int callbackId, String arg0o, String arg1o, String arg2o, String arg3o);
	}
	private static native void native_onSendVirtualItemBundleMessage(int callbackType, int callbackId, String arg0, String arg1, String arg2, String arg3);

}
