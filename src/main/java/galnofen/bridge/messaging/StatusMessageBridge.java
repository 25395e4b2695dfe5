/*
 * Exposes a StatusMessage held in ObjectManager to code outside Java through static calls keyed by
 * a long handle. Each call looks the object up, calls one StatusMessage method and returns a
 * string: text is returned as is, while the acknowledgment, the cargo and the send-acknowledgment
 * command are converted by SerializationHelper. Any exception is logged and turned into a null
 * return instead of crossing the bridge. This includes a handle that names no object or an object
 * of another type.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.SendStatusAcknowledgmentCommand;
import galnofen.android.messaging.StatusAcknowledgment;
import galnofen.android.messaging.StatusMessage;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import org.json.JSONObject;

public class StatusMessageBridge {
	
	/**
	 * Returns the acknowledgment in serialized form, or null when the lookup, the getter or the
	 * serialization throws.
	 */
	public static String getAcknowledgment___StatusAcknowledgment(long _id) {
		String returnAny = "";
		try {
			StatusMessage _object = (StatusMessage)ObjectManager.getObject(_id);
			// Assertions run only when enabled; otherwise a null lookup reaches the next call,
			// throws NullPointerException and ends in the catch block with a null result.
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  StatusAcknowledgment can be serialized to string.
			StatusAcknowledgment r = _object.getAcknowledgment();
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	public static String getCargo___JSONObject(long _id) {
		String returnAny = "";
		try {
			StatusMessage _object = (StatusMessage)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  JSONObject can be serialized to string.
			JSONObject r = _object.getCargo();
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * Passes the text through unchanged, so a null text and a failed call look the same to the
	 * caller.
	 */
	public static String getText___String(long _id) {
		String returnAny = "";
		try {
			StatusMessage _object = (StatusMessage)ObjectManager.getObject(_id);
			assert _object != null;

			String r = _object.getText();

			returnAny = r;

		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * Forwards option to the getText overload as given, without checking it.
	 */
	public static String getText___String_String(long _id, String option) {
		String returnAny = "";
		try {
			StatusMessage _object = (StatusMessage)ObjectManager.getObject(_id);
			assert _object != null;

			String r = _object.getText(option);

			returnAny = r;

		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * The string is passed straight to sendAcknowledgment, and the command it returns comes back
	 * serialized.
	 */
	public static String sendAcknowledgment___SendStatusAcknowledgmentCommand_String(long _id, String parameter0) {
		String returnAny = "";
		try {
			StatusMessage _object = (StatusMessage)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  SendStatusAcknowledgmentCommand can be serialized to string.
			SendStatusAcknowledgmentCommand r = _object.sendAcknowledgment(parameter0);
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
}
