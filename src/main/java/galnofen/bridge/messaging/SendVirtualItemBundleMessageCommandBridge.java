/*
 * Gives native callers access to a SendVirtualItemBundleMessageCommand identified by a long
 * handle. Every method resolves the handle with ObjectManager.getObject, casts the result to the
 * command type and makes a single call on it. Object results come back serialized as strings, text
 * comes back as is, and expiry comes back as a long. Failures are logged and mapped to null, to 0
 * for the expiry getter, and to the serialized exception for validate. Setters return the
 * serialized object the command's setter returns.
 */
package galnofen.bridge.messaging;

import java.util.Date;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.SendVirtualItemBundleMessageCommand;
import galnofen.android.messaging.VirtualItemBundleMessage;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
* Send virtual item bundle message command
*/
public class SendVirtualItemBundleMessageCommandBridge {
	
	/**
	* Send virtual item bundle message
	* @return VirtualItemBundleMessage serialized, or null on failure
	 */
	public static String execute___VirtualItemBundleMessage(long __nativeThis) {
		try {
			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			// The assert is active only with assertions enabled. Otherwise a missing object
			// reaches the call as NullPointerException and a wrong type fails the cast; both are
			// caught and yield null.
			assert obj != null;
			VirtualItemBundleMessage retObj = obj.execute();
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
			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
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
			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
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
		try {
			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			// The expiry is returned unchanged as a long, with no serialization step.
			long retObj = obj.getExpiry();
			return retObj;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			// A failure yields 0, which is the same value a stored expiry of 0 would return.
			return 0;
		}
	}
	
	/**
	* Message text
	* @return String text
	 */
	public static String getText___String(long __nativeThis) {
		try {
			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			String retObj = obj.getText();
			// Text is already a String, so it is returned without serialization; a null text and a
			// failure both give null.
			return retObj;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Virtual item bundle
	* @return VirtualItemBundle bundle
	 */
	public static String getVirtualItemBundle___VirtualItemBundle(long __nativeThis) {
		try {
			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			// The bundle goes straight to the serializer without a typed local variable, and the
			// VirtualItemBundle type is never named in this file.
			return SerializationHelper.serialize(obj.getVirtualItemBundle(), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* callback context setter
	* @param callbackContext the new callback context
	* @return SendVirtualItemBundleMessageCommand mutated command
	 */
	public static String setCallbackContext___SendVirtualItemBundleMessageCommand_CallbackContext(long __nativeThis, String arg1) {
		try {
			// The callback context is deserialized before the lookup, so bad input returns null
			// and leaves the command untouched.
			CallbackContext originalCallbackContext = SerializationHelper.deserialize(arg1, new TypeToken<CallbackContext>(){});

			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendVirtualItemBundleMessageCommand retObj = (SendVirtualItemBundleMessageCommand) obj.setCallbackContext(originalCallbackContext);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* User content that can be attached to this message.
	* @param cargo The content to attach
	* @return SendVirtualItemBundleMessageCommand mutated command
	 */
	public static String setCargo___SendVirtualItemBundleMessageCommand_JSONObject(long __nativeThis, String arg1) {
		try {
			JSONObject originalCargo = SerializationHelper.deserialize(arg1, new TypeToken<JSONObject>(){});

			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			// The setter's return value is cast back to the command type. A return of some other
			// type throws ClassCastException, which is caught and yields null.
			SendVirtualItemBundleMessageCommand retObj = (SendVirtualItemBundleMessageCommand) obj.setCargo(originalCargo);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Expiry (UTC)
	* @param expiryDate date
	* @return SendVirtualItemBundleMessageCommand mutated command
	 */
	public static String setExpiry___SendVirtualItemBundleMessageCommand_Date(long __nativeThis, long arg1) {
		try {
			// arg1 arrives as a long and the helper converts it to a Date, which selects the Date
			// overload of setExpiry. The method below instead passes the long to the long overload
			// unchanged.
			Date originalExpiryDate = SerializationHelper.deserialize(arg1, new TypeToken<Date>(){});

			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendVirtualItemBundleMessageCommand retObj = (SendVirtualItemBundleMessageCommand) obj.setExpiry(originalExpiryDate);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Expiry
	* @param expiry long
	* @return SendVirtualItemBundleMessageCommand mutated command
	 */
	public static String setExpiry___SendVirtualItemBundleMessageCommand_long(long __nativeThis, long arg1) {
		try {
			// No conversion happens here; the long goes directly to setExpiry(long).
			long originalExpiry = arg1;

			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendVirtualItemBundleMessageCommand retObj = (SendVirtualItemBundleMessageCommand) obj.setExpiry(originalExpiry);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Message text
	* @param text String
	* @return SendVirtualItemBundleMessageCommand mutated command
	 */
	public static String setText___SendVirtualItemBundleMessageCommand_String(long __nativeThis, String arg1) {
		try {
			// Text needs no deserialization and is forwarded as received, including null.
			String originalText = arg1;

			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendVirtualItemBundleMessageCommand retObj = (SendVirtualItemBundleMessageCommand) obj.setText(originalText);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Validate the virtual item bundle message being sent
	 */
	public static String validate___void(long __nativeThis) {
		try {
			SendVirtualItemBundleMessageCommand obj = (SendVirtualItemBundleMessageCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			obj.validate();
			// An empty string signals that validate() passed; any exception it throws is returned
			// serialized so the caller can read the reason.
			return "";
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return SerializationHelper.serializeThrownException(e);
		}
	}
	
}
