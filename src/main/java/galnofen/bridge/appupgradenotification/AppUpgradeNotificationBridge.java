/*
 * Exposes an AppUpgradeNotification stored in ObjectManager to host code by object id. Host code
 * can read its text and whether it is critical, and can open the app store through it. Failures
 * are logged and yield null or false.
 */
package galnofen.bridge.appupgradenotification;

import android.app.Activity;

import galnofen.android.appupgradenotification.AppUpgradeNotification;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;

public class AppUpgradeNotificationBridge {
	public static String getText___String(long objectId) {
		String result = null;
		try {
			AppUpgradeNotification obj = ObjectManager.getObject(objectId);
			assert obj != null;
			String mentionedFunctionResult = obj.getText();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static void gotoAppStore___void(long objectId) {
		try {
            // The host passes only the id, so the Activity that gotoAppStore needs comes from
            // Bridge.getActivity().
            Activity activity = Bridge.getActivity();

			AppUpgradeNotification obj = ObjectManager.getObject(objectId);
			assert obj != null;
			obj.gotoAppStore(activity);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
	}
	public static boolean isCritical___boolean(long objectId) {
		// False is also what a failed lookup returns, so a non-critical notification and an error
		// look the same to the caller.
		boolean result = false;
		try {
			AppUpgradeNotification obj = ObjectManager.getObject(objectId);
			assert obj != null;
			boolean mentionedFunctionResult = obj.isCritical();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
}
