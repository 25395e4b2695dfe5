/*
 * Forwards a send-status-message callback from Java to native code. onSendStatusMessage serializes
 * its two StatusMessage arguments, the callback context and the exception to strings. It then
 * passes them, with this proxy's callback type ordinal and callback id, either to the native
 * method or to the UnityProxy that CallbackManager returns for this class, depending on
 * Bridge.getPlatform().
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.SendStatusMessageCallback;
import galnofen.android.messaging.StatusMessage;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
* Send Status Message Callback
*/
public class SendStatusMessageCallbackProxy extends CallbackProxy implements SendStatusMessageCallback {
	public SendStatusMessageCallbackProxy(int id) { super(id); }
	public SendStatusMessageCallbackProxy() {}
	@Override
	public void onSendStatusMessage(final StatusMessage arg0, final StatusMessage arg1, final CallbackContext arg2, final GalnofenException arg3) {
		LogUtil.v("ISendStatusMessageCallbackProxy::onSendStatusMessage");
		// All four arguments are serialized before either branch runs, so a failure on any of them
		// skips dispatch entirely and is only logged. A platform other than CPP or UNITY also
		// forwards nothing.
		try {
			String arg0o = SerializationHelper.serialize(arg0, String.class);
			String arg1o = SerializationHelper.serialize(arg1, String.class);
			String arg2o = SerializationHelper.serialize(arg2, String.class);
			String arg3o = SerializationHelper.serialize(arg3, String.class);

			if (Bridge.getPlatform() == Bridge.Platform.CPP) {
				native_onSendStatusMessage(this.callbackType().toOrdinal(), this.callbackId(), arg0o, arg1o, arg2o, arg3o);
			} else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				((UnityProxy)CallbackManager.getUnityProxy(SendStatusMessageCallbackProxy.class)).onSendStatusMessage(this.callbackType().toOrdinal(), this.callbackId(), arg0o, arg1o, arg2o, arg3o);
			}
		} catch(Exception e) { LogUtil.e("Call to native proxy failed", e);	}
	}
	public interface UnityProxy {
		public void onSendStatusMessage(int callbackType, int callbackId, String arg0o, String arg1o, String arg2o, String arg3o);
	}
	private static native void native_onSendStatusMessage(int callbackType, int callbackId, String arg0, String arg1, String arg2, String arg3);

}
