package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.SendStatusAcknowledgmentCommand;
import galnofen.android.messaging.StatusAcknowledgment;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
* Send status acknowledgment command bridge
*/
public class SendStatusAcknowledgmentCommandBridge {
	
	/**
	* Execute and return the status acknowledgment
	* @return StatusAcknowledgment serialized, or null on failure
	 */
	public static String execute___StatusAcknowledgment(long __nativeThis) {
		// The handle is a key into ObjectManager, and this class never removes or frees the object
		// behind it. Any exception, including a failed cast or a failed execute, is logged and
		// turned into a null return, so the caller cannot tell a failure from a null result.
		try {
			SendStatusAcknowledgmentCommand obj = (SendStatusAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			// The assert only runs when assertions are enabled. Otherwise a missing object
			// surfaces as a NullPointerException on the next line, which the catch below turns
			// into null.
			assert obj != null;
			StatusAcknowledgment retObj = obj.execute();
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* callback context getter
	* @return CallbackContext the current callback context
	 */
	public static String getCallbackContext___CallbackContext(long __nativeThis) {
		// The context goes back to the caller as a serialized string, not as a live reference, so
		// changing that string does not change the command.
		try {
			SendStatusAcknowledgmentCommand obj = (SendStatusAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			CallbackContext retObj = obj.getCallbackContext();
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* User content that can be attached to this message.
	* @return JSONObject the attached custom data
	 */
	public static String getCargo___JSONObject(long __nativeThis) {
		try {
			SendStatusAcknowledgmentCommand obj = (SendStatusAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			JSONObject retObj = obj.getCargo();
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* callback context setter
	* @param callbackContext the new callback context
	* @return SendStatusAcknowledgmentCommand mutated command
	 */
	public static String setCallbackContext___SendStatusAcknowledgmentCommand_CallbackContext(long __nativeThis, String arg1) {
		try {
			// The argument is deserialized before the handle is looked up. Bad input therefore
			// fails without touching the command and returns null.
			CallbackContext originalCallbackContext = SerializationHelper.deserialize(arg1, new TypeToken<CallbackContext>(){});

			SendStatusAcknowledgmentCommand obj = (SendStatusAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			// setCallbackContext changes the command in place. The return value is that same
			// command, re-serialized as the chained result.
			SendStatusAcknowledgmentCommand retObj = (SendStatusAcknowledgmentCommand) obj.setCallbackContext(originalCallbackContext);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* User content that can be attached to this message.
	* @param cargo The content to attach
	* @return SendStatusAcknowledgmentCommand mutated command
	 */
	public static String setCargo___SendStatusAcknowledgmentCommand_JSONObject(long __nativeThis, String arg1) {
		try {
			// The cargo comes over the bridge as a string and is rebuilt as a JSONObject before
			// being attached.
			JSONObject originalCargo = SerializationHelper.deserialize(arg1, new TypeToken<JSONObject>(){});

			SendStatusAcknowledgmentCommand obj = (SendStatusAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendStatusAcknowledgmentCommand retObj = (SendStatusAcknowledgmentCommand) obj.setCargo(originalCargo);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Validate the status acknowledgment being sent
	 */
	public static String validate___void(long __nativeThis) {
		// On success this returns an empty string and on failure a serialized exception, so
		// callers should check for the empty result rather than for null.
		try {
			SendStatusAcknowledgmentCommand obj = (SendStatusAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			obj.validate();
			return "";
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return SerializationHelper.serializeThrownException(e);
		}
	}
	
}
