/*
 * Relays an incoming app-upgrade notification from Java to the host runtime. The notification is
 * serialized to a string and sent with this proxy's callback type ordinal and id. On CPP it goes
 * through the static native method, and on UNITY through the UnityProxy registered for this class.
 * Other platforms receive nothing. Errors in serialization or delivery are logged and not
 * propagated.
 */
package galnofen.bridge.appupgradenotification;

import galnofen.android.appupgradenotification.AppUpgradeNotification;
import galnofen.android.appupgradenotification.ReceiveAppUpgradeNotificationCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveAppUpgradeNotificationCallbackProxy extends CallbackProxy implements ReceiveAppUpgradeNotificationCallback {
	public ReceiveAppUpgradeNotificationCallbackProxy() { }
	public ReceiveAppUpgradeNotificationCallbackProxy(int callbackId) { super(callbackId); }

	private static native void native_onReceiveAppUpgradeNotification(int callbackType, int callbackId, String notification);
	@Override
	public void onReceiveAppUpgradeNotification(AppUpgradeNotification notification) {
		LogUtil.v("IReceiveAppUpgradeNotificationCallbackProxy::onReceiveAppUpgradeNotification");

		try {
			String notificationJson = SerializationHelper.serialize(notification, String.class);

			if(Bridge.getPlatform() == Bridge.Platform.CPP)
			{
				native_onReceiveAppUpgradeNotification(this.callbackType().toOrdinal(), this.callbackId(),
						notificationJson);
			}
			else if (Bridge.getPlatform() == Bridge.Platform.UNITY)
			{
				// The Unity proxy is fetched from CallbackManager on every call rather than stored
				// in the object. Whatever is registered at the moment the notification arrives is
				// the one used.
				UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(ReceiveAppUpgradeNotificationCallbackProxy.class);
				unityProxy.onReceiveAppUpgradeNotification(this.callbackType().toOrdinal(), this.callbackId(),
						notificationJson);
			}
		}
		catch(Exception ex)
		{
			LogUtil.e("Call to native proxy failed", ex);
		}
	}

	public static interface UnityProxy
	{
		void onReceiveAppUpgradeNotification(int callbackType, int callbackId, String notification);
	}
}
