/*
 * Relays a virtual item bundle acknowledgment callback to native code.
 * onSendVirtualItemBundleAcknowledgment turns both acknowledgments, the callback context and the
 * exception into strings. It then picks a target from Bridge.getPlatform(): the static native
 * method for CPP, or the UnityProxy that CallbackManager returns for this class for UNITY. Either
 * target receives the proxy's callback type ordinal and callback id alongside the strings.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.SendVirtualItemBundleAcknowledgmentCallback;
import galnofen.android.messaging.VirtualItemBundleAcknowledgment;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
* Send Virtual Item Bundle Acknowledgment Callback
 */
public class SendVirtualItemBundleAcknowledgmentCallbackProxy extends CallbackProxy implements SendVirtualItemBundleAcknowledgmentCallback {
	public SendVirtualItemBundleAcknowledgmentCallbackProxy(int id) { super(id); }
	public SendVirtualItemBundleAcknowledgmentCallbackProxy() {}
	@Override
	public void onSendVirtualItemBundleAcknowledgment(final VirtualItemBundleAcknowledgment arg0, final VirtualItemBundleAcknowledgment arg1, final CallbackContext arg2, final GalnofenException arg3) {
		LogUtil.v("ISendVirtualItemBundleAcknowledgmentCallbackProxy::onSendVirtualItemBundleAcknowledgment");
		try {
			// Serialization happens up front, so an exception from any argument aborts the call
			// before dispatch and only the error log remains.
			String arg0o = SerializationHelper.serialize(arg0, String.class);
			String arg1o = SerializationHelper.serialize(arg1, String.class);
			String arg2o = SerializationHelper.serialize(arg2, String.class);
			String arg3o = SerializationHelper.serialize(arg3, String.class);

			if (Bridge.getPlatform() == Bridge.Platform.CPP) {
				native_onSendVirtualItemBundleAcknowledgment(this.callbackType().toOrdinal(), this.callbackId(), arg0o, arg1o, arg2o, arg3o);
			} else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				((UnityProxy)CallbackManager.getUnityProxy(SendVirtualItemBundleAcknowledgmentCallbackProxy.class)).onSendVirtualItemBundleAcknowledgment(this.callbackType().toOrdinal(), this.callbackId(), arg0o, arg1o, arg2o, arg3o);
			}
		} catch(Exception e) { LogUtil.e("Call to native proxy failed", e);	}
	}
	/**
	 * The Unity branch casts whatever CallbackManager returns for this class to this interface. An
	 * object that does not implement it raises ClassCastException, and a null return raises
	 * NullPointerException; both are caught and logged.
	 */
	public interface UnityProxy {
		public void onSendVirtualItemBundleAcknowledgment(int callbackType, int callbackId, String arg0o, String arg1o, String arg2o, String arg3o);
	}
	/**
	 * Being native, this needs its library loaded before the CPP branch runs. Otherwise the call
	 * throws UnsatisfiedLinkError, an Error that the catch of Exception does not handle.
	 */
	private static native void native_onSendVirtualItemBundleAcknowledgment(int callbackType, int callbackId, String arg0, String arg1, String arg2, String arg3);

}
