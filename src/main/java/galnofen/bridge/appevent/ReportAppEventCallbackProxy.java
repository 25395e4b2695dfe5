/*
 * Forwards report-app-event callbacks from Java to the host runtime the bridge runs under. The
 * parameter map and callback context are serialized to strings. They go, with this proxy's
 * callback type ordinal and callback id, to the static native method when the platform is CPP, or
 * to the registered UnityProxy when it is UNITY. On any other platform nothing is delivered.
 * Exceptions are logged and not rethrown, so the code firing the callback carries on.
 */
package galnofen.bridge.appevent;

import android.app.Activity;

import java.util.Map;

import galnofen.android.CallbackContext;
import galnofen.android.appevent.ReportAppEventCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReportAppEventCallbackProxy extends CallbackProxy implements ReportAppEventCallback {
	public ReportAppEventCallbackProxy() { }
	public ReportAppEventCallbackProxy(int callbackId) { super(callbackId); }

	private static native void native_onReportAppEvent(int callbackType, int callbackId, String eventName, String parameters, String callbackContext);
	@Override
	public void onReportAppEvent(String eventName, Map<String,String> parameters, Activity context, CallbackContext callbackContext) {
		LogUtil.v("IReportAppEventCallbackProxy::onReportAppEvent");

		try {
			String parametersJson = SerializationHelper.serialize(parameters, String.class);
			String callbackContextJson = SerializationHelper.serialize(callbackContext, String.class);

			if(Bridge.getPlatform() == Bridge.Platform.CPP)
			{
				native_onReportAppEvent(this.callbackType().toOrdinal(), this.callbackId(),
						eventName, parametersJson, callbackContextJson);
			}
			else if (Bridge.getPlatform() == Bridge.Platform.UNITY)
			{
				// The cast needs the object registered for this class to implement UnityProxy. If
				// it does not, the ClassCastException is caught and logged below, and the event is
				// dropped.
				UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(ReportAppEventCallbackProxy.class);
				unityProxy.onReportAppEvent(this.callbackType().toOrdinal(), this.callbackId(),
						eventName, parametersJson, callbackContextJson);
			}
		}
		catch(Exception ex)
		{
			LogUtil.e("Call to native proxy failed", ex);
		}
	}

	public static interface UnityProxy
	{
		void onReportAppEvent(int callbackType, int callbackId, String eventName, String parameters, String callbackContext);
	}
}
