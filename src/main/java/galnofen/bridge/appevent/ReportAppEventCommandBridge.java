/*
 * Static entry points that let host code drive a ReportAppEventCommand held in ObjectManager,
 * addressed by a long object id. Each method looks up the command and calls one member on it. Any
 * string arguments are deserialized before the call, and the result is converted to a string or an
 * int. Exceptions are logged and swallowed, so callers get a default: null for strings and 0 for
 * ints. The exception is validate, which reports failure through its return value. The setters
 * return whatever the command's setter returned, serialized.
 */
package galnofen.bridge.appevent;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.CallbackContext;
import galnofen.android.appevent.ReportAppEventCallback;
import galnofen.android.appevent.ReportAppEventCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class ReportAppEventCommandBridge {
	public static String addParameter___ReportAppEventCommand_String_String(long objectId, String name, String value) {
		String result = null;
		try {
			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			// The assert runs only when assertions are enabled in the VM. Without it, a missing
			// object causes a NullPointerException on the next line, which the catch turns into a
			// null result.
			assert obj != null;
			ReportAppEventCommand mentionedFunctionResult = obj.addParameter(name, value);
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static void execute___Void(long objectId) {
		try {
			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			assert obj != null;
			obj.execute();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
	}
	public static String getCallbackContext___CallbackContext(long objectId) {
		String result = null;
		try {
			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			assert obj != null;
			CallbackContext mentionedFunctionResult = obj.getCallbackContext();
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static int getCallback___ReportAppEventCallback(long objectId) {
		int result = 0;
		try {
			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			assert obj != null;
			ReportAppEventCallback mentionedFunctionResult = obj.getCallback();
			// The callback is converted to an int, the same kind of handle setCallback accepts. 0
			// is returned on failure.
			result = SerializationHelper.serialize(mentionedFunctionResult, int.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getEventName___String(long objectId) {
		String result = null;
		try {
			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			assert obj != null;
			String mentionedFunctionResult = obj.getEventName();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getParameters___Map(long objectId) {
		String result = null;
		try {
			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			assert obj != null;
			Map<String,String> mentionedFunctionResult = obj.getParameters();
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String setCallbackContext___ReportAppEventCommand_CallbackContext(long objectId, String callbackContext) {
		String result = null;
		try {
			// The context is deserialized before the command is looked up, so a malformed string
			// fails here and leaves the command unchanged.
			CallbackContext callbackContextObject = SerializationHelper.deserialize(callbackContext, new TypeToken<CallbackContext>(){});

			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			assert obj != null;
			ReportAppEventCommand mentionedFunctionResult = obj.setCallbackContext(callbackContextObject);
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String setCallback___ReportAppEventCommand_ReportAppEventCallback(long objectId, int callback) {
		String result = null;
		try {
			// The int handle is turned back into a ReportAppEventCallbackProxy. Events the command
			// reports are then routed through that proxy to the host.
			ReportAppEventCallbackProxy callbackObject = SerializationHelper.deserialize(callback, new TypeToken<ReportAppEventCallbackProxy>(){});
			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			assert obj != null;
			ReportAppEventCommand mentionedFunctionResult = obj.setCallback(callbackObject);
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String setParameters___ReportAppEventCommand_HashMap(long objectId, String parameters) {
		String result = null;
		try {
			// Parameters arrive as one serialized string and are rebuilt as a
			// HashMap<String,String> before they reach the command.
			HashMap<String,String> parametersObject = SerializationHelper.deserialize(parameters, new TypeToken<HashMap<String,String>>(){});

			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			assert obj != null;
			ReportAppEventCommand mentionedFunctionResult = obj.setParameters(parametersObject);
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String validate___void(long objectId) {
		// Starts as an empty string, so an empty result means validate returned normally. If it
		// throws, the serialized exception is returned instead.
		String result = "";
		try {
			ReportAppEventCommand obj = ObjectManager.getObject(objectId);
			assert obj != null;
			obj.validate();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
			result = SerializationHelper.serializeThrownException(ex);
		}
		return result;
	}
}
