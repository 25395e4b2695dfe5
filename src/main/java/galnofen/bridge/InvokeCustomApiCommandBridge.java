/*
 * Exposes an InvokeCustomApiCommand stored in ObjectManager to the host through static functions
 * that take its long handle. Each function fetches and casts the object and makes one call on it.
 * SerializationHelper converts the values: the JSON params, the context and returned commands
 * become strings, and the callback becomes an int. Exceptions are caught, logged and turned into
 * null, 0, false or no result. The exception is validate, which reports the error as a string.
 */
package galnofen.bridge;

import galnofen.android.InvokeCustomApiCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class InvokeCustomApiCommandBridge {

	/**
	 * execute returns nothing to the host, and errors are only logged here, so the host gets no
	 * failure signal from this call.
	 */
	public static void execute___Void(long instance) {
		try {
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			obj.execute();
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
		}
	}

	public static String getApiMethod___String(long instance) {
		try {
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			// The method name is a plain String and needs no conversion.
			final String result = obj.getApiMethod();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String getApiParams___JSONObject(long instance) {
		try {
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final org.json.JSONObject result = obj.getApiParams();
			// The JSONObject is sent as a string, because the host cannot hold a Java JSON object.
			final String resultHandle = SerializationHelper.serialize(result, String.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String getCallbackContext___CallbackContext(long instance) {
		try {
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final galnofen.android.CallbackContext result = obj.getCallbackContext();
			final String resultHandle = SerializationHelper.serialize(result, String.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static int getCallback___InvokeCustomApiCallback(long instance) {
		try {
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final galnofen.android.InvokeCustomApiCallback result = obj.getCallback();
			// The callback is converted to an int handle, the same form setCallback takes as its
			// callback argument.
			final Integer resultHandle = SerializationHelper.serialize(result, int.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return 0;
		}
	}

	public static boolean isInvokeAllCallbacks___boolean(long instance) {
		try {
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			// false is returned both for a real false and for a failed lookup.
			final boolean result = obj.isInvokeAllCallbacks();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return false;
		}
	}

	public static String setCallbackContext___InvokeCustomApiCommand_CallbackContext(long instance,
			String context) {
		try {
			// The context string is decoded first, so a bad string aborts the call before the
			// command is changed.
			final galnofen.android.CallbackContext paramHandle0 = SerializationHelper.deserialize(context,
					new TypeToken<galnofen.android.CallbackContext>() {
					});
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			// The cast narrows the setter's return value to InvokeCustomApiCommand before it is
			// serialized back to the host.
			final galnofen.android.InvokeCustomApiCommand result = (galnofen.android.InvokeCustomApiCommand) obj
					.setCallbackContext(paramHandle0);
			final String resultHandle = SerializationHelper.serialize(result,
					String.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String setCallback___InvokeCustomApiCommand_InvokeCustomApiCallback(
			long instance, int callback) {
		try {
			// The host's int is rebuilt into an InvokeCustomApiCallbackProxy, the
			// InvokeCustomApiCallback implementation that forwards onInvokeCustomApi to the host.
			final InvokeCustomApiCallbackProxy paramHandle0 = SerializationHelper
					.deserialize(callback,
							new TypeToken<InvokeCustomApiCallbackProxy>() {
							});
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			final galnofen.android.InvokeCustomApiCommand result = obj.setCallback(paramHandle0);
			final String resultHandle = SerializationHelper.serialize(result,
					String.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String setInvokeAllCallbacks___InvokeCustomApiCommand_boolean(long instance,
			boolean invokeAllCallbacks) {
		try {
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			// The flag is applied, and the command the setter returns is serialized as the result.
			final galnofen.android.InvokeCustomApiCommand result = obj
					.setInvokeAllCallbacks(invokeAllCallbacks);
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
			final InvokeCustomApiCommand obj = (InvokeCustomApiCommand) ObjectManager.getObject(instance);
			assert (obj != null);
			obj.validate();
			// An empty string marks success. Any thrown exception is serialized instead, so the
			// host gets the failure details rather than just null.
			return "";
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return SerializationHelper.serializeThrownException(ex);
		}
	}
}
