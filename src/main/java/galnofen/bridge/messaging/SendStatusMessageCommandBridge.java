package galnofen.bridge.messaging;

import java.util.Date;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.SendStatusMessageCommand;
import galnofen.android.messaging.StatusMessage;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
* Send status message command bridge
*/
public class SendStatusMessageCommandBridge {
	
	/**
	* Send status message
	* @return StatusMessage serialized, or null on failure
	 */
	public static String execute___StatusMessage(long __nativeThis) {
		// Any exception is logged and returns null, the same value a failed serialization would
		// give.
		try {
			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			StatusMessage retObj = obj.execute();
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
		try {
			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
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
			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			JSONObject retObj = obj.getCargo();
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Expiry (UTC)
	* @return long expiry
	 */
	public static long getExpiry___long(long __nativeThis) {
		// A zero return is ambiguous, because it is both the value on failure and a possible real
		// expiry.
		try {
			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			long retObj = obj.getExpiry();
			return retObj;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return 0;
		}
	}
	
	/**
	* Message text
	* @return String text
	 */
	public static String getText___String(long __nativeThis) {
		// The text is returned as is, without serialization. A null here can mean either that no
		// text was set or that the call failed.
		try {
			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			String retObj = obj.getText();
			return retObj;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* callback context setter
	* @param callbackContext the new callback context
	* @return SendStatusMessageCommand mutated send status message command
	 */
	public static String setCallbackContext___SendStatusMessageCommand_CallbackContext(long __nativeThis, String arg1) {
		try {
			// The context is deserialized first, so malformed input returns null before the
			// command is touched.
			CallbackContext originalCallbackContext = SerializationHelper.deserialize(arg1, new TypeToken<CallbackContext>(){});

			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendStatusMessageCommand retObj = (SendStatusMessageCommand) obj.setCallbackContext(originalCallbackContext);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* User content that can be attached to this message.
	* @param cargo The content to attach
	* @return SendStatusMessageCommand mutated send status message command
	 */
	public static String setCargo___SendStatusMessageCommand_JSONObject(long __nativeThis, String arg1) {
		try {
			JSONObject originalCargo = SerializationHelper.deserialize(arg1, new TypeToken<JSONObject>(){});

			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendStatusMessageCommand retObj = (SendStatusMessageCommand) obj.setCargo(originalCargo);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Expiry (UTC)
	* @param expiryDate date
	* @return SendStatusMessageCommand mutated send status message command
	 */
	public static String setExpiry___SendStatusMessageCommand_Date(long __nativeThis, long arg1) {
		try {
			// The expiry crosses the bridge as a long and SerializationHelper turns it into a
			// Date. It is passed to the Date overload of setExpiry, which is distinct from the
			// long overload below.
			Date originalExpiryDate = SerializationHelper.deserialize(arg1, new TypeToken<Date>(){});

			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendStatusMessageCommand retObj = (SendStatusMessageCommand) obj.setExpiry(originalExpiryDate);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Expiry
	* @param expiry long
	* @return SendStatusMessageCommand mutated send status message command
	 */
	public static String setExpiry___SendStatusMessageCommand_long(long __nativeThis, long arg1) {
		try {
			// The raw long goes straight to the long overload of setExpiry, with no Date
			// conversion.
			long originalExpiry = arg1;

			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendStatusMessageCommand retObj = (SendStatusMessageCommand) obj.setExpiry(originalExpiry);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Validate the status message being sent
	 */
	public static String validate___void(long __nativeThis) {
		// This returns an empty string on success or a serialized exception on failure, never
		// null.
		try {
			SendStatusMessageCommand obj = (SendStatusMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			obj.validate();
			return "";
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return SerializationHelper.serializeThrownException(e);
		}
	}
	
}
