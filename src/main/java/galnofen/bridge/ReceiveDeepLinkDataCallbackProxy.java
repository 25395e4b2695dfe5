/*
 * Passes deep link data received on the Java side to the host runtime. onDeepLinkDataReceive
 * serializes the JSON data to a string and sends it with the inherited callback type ordinal and
 * id. A C++ host gets it through the native method, and a Unity host through the UnityProxy
 * registered with CallbackManager.
 */
package galnofen.bridge;

import galnofen.android.ReceiveDeepLinkDataCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

import org.json.JSONObject;

public class ReceiveDeepLinkDataCallbackProxy extends CallbackProxy
		implements
			ReceiveDeepLinkDataCallback {
	/**
	 * Takes the same three arguments as native_onDeepLinkDataReceive, so either host sees
	 * identical data.
	 */
	public interface UnityProxy {
		void onDeepLinkDataReceive(int type, int instance, String data);
	}

	public ReceiveDeepLinkDataCallbackProxy() {
		super();
	}

	public ReceiveDeepLinkDataCallbackProxy(int instance) {
		super(instance);
	}

	@Override
	public void onDeepLinkDataReceive(JSONObject data) {
		LogUtil.v("IReceiveDeepLinkDataCallbackProxy::onDeepLinkDataReceive");

		try {
			final String strData = SerializationHelper.serialize(data, String.class);

			if (Bridge.getPlatform() == Bridge.Platform.CPP) {
				native_onDeepLinkDataReceive(callbackType().toOrdinal(), callbackId(), strData);
			} else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				final UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(ReceiveDeepLinkDataCallbackProxy.class);
				unityProxy.onDeepLinkDataReceive(callbackType().toOrdinal(), callbackId(), strData);
			}
		} catch (final Exception ex) {
			// Any exception, including one from a missing Unity proxy, is logged and dropped here.
			LogUtil.e("Call to native proxy failed", ex);
		}
	}

	private native static void native_onDeepLinkDataReceive(int type, int instance, String data);
}
