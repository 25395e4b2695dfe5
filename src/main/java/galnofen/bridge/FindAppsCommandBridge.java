/*
 * Exposes a FindAppsCommand stored in ObjectManager to the host as static functions keyed by a
 * long handle. Each function looks the command up and makes one getter, setter, execute or
 * validate call on it. SerializationHelper turns the objects into strings or ints so they can
 * cross the boundary. On failure each function logs and returns a neutral value: null, 0, false,
 * or nothing for void calls. The code imposes no call order, and every function acts on the same
 * stored command.
 */
package galnofen.bridge;

import galnofen.android.FindAppsCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class FindAppsCommandBridge {

	/**
	 * A handle unknown to ObjectManager, or one that maps to another type, makes the cast or the
	 * call throw; the exception is logged and the host gets no signal.
	 */
	public static void execute___Void(long instance) {
		try {
			final FindAppsCommand obj = (FindAppsCommand) ObjectManager.getObject(instance);
			// When assertions are disabled, a null object reaches obj.execute() and fails with a
			// NullPointerException, which is caught below.
			assert (obj != null);
			obj.execute();
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
		}
	}

	public static String getAppIds___String(long instance) {
		try {
			final FindAppsCommand obj = (FindAppsCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			// The String array is flattened into one string so it can be returned across the
			// bridge.
			final String[] result = obj.getAppIds();
			final String resultHandle = SerializationHelper.serialize(result, String.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String getCallbackContext___CallbackContext(long instance) {
		try {
			final FindAppsCommand obj = (FindAppsCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final galnofen.android.CallbackContext result = obj.getCallbackContext();
			final String resultHandle = SerializationHelper.serialize(result, String.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static int getCallback___FindAppsCallback(long instance) {
		try {
			final FindAppsCommand obj = (FindAppsCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final galnofen.android.FindAppsCallback result = obj.getCallback();
			// The callback becomes an int handle rather than a string, matching the int that
			// setCallback accepts.
			final Integer resultHandle = SerializationHelper.serialize(result, int.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return 0;
		}
	}

	public static boolean isInvokeAllCallbacks___boolean(long instance) {
		try {
			final FindAppsCommand obj = (FindAppsCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final boolean result = obj.isInvokeAllCallbacks();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return false;
		}
	}

	public static String setCallbackContext___FindAppsCommand_CallbackContext(long instance,
			String context) {
		try {
			// The context string is decoded before the command is looked up, so a malformed string
			// fails before the command is touched.
			final galnofen.android.CallbackContext paramHandle0 = SerializationHelper.deserialize(context,
					new TypeToken<galnofen.android.CallbackContext>() {
					});
			final FindAppsCommand obj = (FindAppsCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final galnofen.android.FindAppsCommand result = (galnofen.android.FindAppsCommand) obj
					.setCallbackContext(paramHandle0);
			final String resultHandle = SerializationHelper.serialize(result,
					String.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String setCallback___FindAppsCommand_FindAppsCallback(long instance, int callback) {
		try {
			// The host's int is rebuilt into a FindAppsCallbackProxy, the FindAppsCallback
			// implementation that forwards onFindApps to the host.
			final FindAppsCallbackProxy paramHandle0 = SerializationHelper.deserialize(callback,
					new TypeToken<FindAppsCallbackProxy>() {
					});
			final FindAppsCommand obj = (FindAppsCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final galnofen.android.FindAppsCommand result = obj.setCallback(paramHandle0);
			final String resultHandle = SerializationHelper.serialize(result,
					String.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String setInvokeAllCallbacks___FindAppsCommand_boolean(long instance,
			boolean invokeAllCallbacks) {
		try {
			final FindAppsCommand obj = (FindAppsCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final galnofen.android.FindAppsCommand result = obj.setInvokeAllCallbacks(invokeAllCallbacks);
			final String resultHandle = SerializationHelper.serialize(result,
					String.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String validate___void(long instance) {
		try {
			final FindAppsCommand obj = (FindAppsCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			obj.validate();
			// An empty string marks success. On failure the thrown exception is serialized
			// instead, so the host can tell the two cases apart and read the reason.
			return "";
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return SerializationHelper.serializeThrownException(ex);
		}
	}
}
