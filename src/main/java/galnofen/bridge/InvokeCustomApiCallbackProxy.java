/*
 * Passes the result of a custom API invocation from Java to the host runtime. onInvokeCustomApi
 * serializes the JSON parameters, context and exception to strings. It then calls the native
 * method for a C++ host, or the UnityProxy held by CallbackManager for a Unity host, and passes
 * the inherited callback type ordinal and id along.
 */
package galnofen.bridge;

import galnofen.android.CallbackContext;
import galnofen.android.InvokeCustomApiCallback;
import galnofen.android.GalnofenException;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

import org.json.JSONObject;

public class InvokeCustomApiCallbackProxy extends CallbackProxy
		implements
			InvokeCustomApiCallback {
	/**
	 * Unity-side counterpart of native_onInvokeCustomApi, with the same argument order.
	 */
	public interface UnityProxy {
		void onInvokeCustomApi(int type, int instance, String apiMethod, String methodParams,
				String context, String exception);
	}

	public InvokeCustomApiCallbackProxy() {
		super();
	}

	public InvokeCustomApiCallbackProxy(int instance) {
		super(instance);
	}

	@Override
	public void onInvokeCustomApi(String apiMethod, JSONObject methodParams,
			CallbackContext context, GalnofenException exception) {
		LogUtil.v("IInvokeCustomApiCallbackProxy::onInvokeCustomApi");

		try {
			final String strMethodParams = SerializationHelper.serialize(methodParams, String.class);
			final String strContext = SerializationHelper.serialize(context, String.class);
			final String strException = SerializationHelper.serialize(exception, String.class);

			// On a platform that is neither CPP nor UNITY, the result is not delivered anywhere.
			if (Bridge.getPlatform() == Bridge.Platform.CPP) {
				// apiMethod is already a String, so it is passed through without serialization.
				native_onInvokeCustomApi(callbackType().toOrdinal(), callbackId(), apiMethod, strMethodParams, strContext,
						strException);
			} else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				final UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(InvokeCustomApiCallbackProxy.class);
				unityProxy.onInvokeCustomApi(callbackType().toOrdinal(), callbackId(), apiMethod, strMethodParams, strContext,
						strException);
			}
		} catch (final Exception ex) {
			// Failures are only logged and never reach the code that invoked the callback.
			LogUtil.e("Call to native proxy failed", ex);
		}
	}

	private native static void native_onInvokeCustomApi(int type, int instance, String apiMethod,
			String methodParams, String context, String exception);
}
