/*
 * Receives the find-apps result on the Java side and passes it on to the host runtime. onFindApps
 * turns the app list, command, context and exception into strings through SerializationHelper. It
 * then calls the native method for a C++ host, or the UnityProxy registered with CallbackManager
 * for a Unity host. Each call carries the inherited callback type ordinal and id, which tie it to
 * the host's own callback.
 */
package galnofen.bridge;

import java.util.ArrayList;

import galnofen.android.App;
import galnofen.android.CallbackContext;
import galnofen.android.FindAppsCallback;
import galnofen.android.FindAppsCommand;
import galnofen.android.GalnofenException;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindAppsCallbackProxy extends CallbackProxy
		implements
			FindAppsCallback {
	/**
	 * Implemented on the Unity side; its parameters mirror native_onFindApps, so both hosts
	 * receive the same strings.
	 */
	public interface UnityProxy {
		void onFindApps(int type, int instance, String apps, String command, String context,
				String exception);
	}

	public FindAppsCallbackProxy() {
		super();
	}

	public FindAppsCallbackProxy(int instance) {
		super(instance);
	}

	@Override
	public void onFindApps(ArrayList<App> apps, FindAppsCommand command, CallbackContext context,
			GalnofenException exception) {
		LogUtil.v("IFindAppsCallbackProxy::onFindApps");

		try {
			final String strApps = SerializationHelper.serialize(apps, String.class);
			final String strCommand = SerializationHelper.serialize(command, String.class);
			final String strContext = SerializationHelper.serialize(context, String.class);
			final String strException = SerializationHelper.serialize(exception, String.class);

			// A platform that is neither CPP nor UNITY matches neither branch, so the result is
			// dropped without notice.
			if (Bridge.getPlatform() == Bridge.Platform.CPP) {
				native_onFindApps(callbackType().toOrdinal(), callbackId(), strApps, strCommand,
						strContext, strException);
			} else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				final UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(FindAppsCallbackProxy.class);
				unityProxy.onFindApps(callbackType().toOrdinal(), callbackId(), strApps, strCommand, strContext,
						strException);
			}
		} catch (final Exception ex) {
			// Serialization errors and a missing Unity proxy end here; nothing is rethrown, so the
			// caller of onFindApps never sees the failure.
			LogUtil.e("Call to native proxy failed", ex);
		}
	}

	private native static void native_onFindApps(int type, int instance, String apps,
			String command, String context, String exception);
}
