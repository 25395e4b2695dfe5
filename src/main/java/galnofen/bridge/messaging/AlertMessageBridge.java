/*
 * Gives host code access, by object id, to an AlertMessage kept in ObjectManager. It exposes the
 * message's acknowledgment, cargo and text, and a method that obtains a send-acknowledgment
 * command. Object results are serialized to strings before they are returned, while plain strings
 * pass through unchanged. Errors are logged and produce null.
 */
package galnofen.bridge.messaging;

import org.json.JSONObject;

import galnofen.android.messaging.AlertAcknowledgment;
import galnofen.android.messaging.AlertMessage;
import galnofen.android.messaging.SendAlertAcknowledgmentCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

public class AlertMessageBridge {
	public static String getAcknowledgment___AlertAcknowledgment(long objectId) {
		String result = null;
		try {
			AlertMessage obj = ObjectManager.getObject(objectId);
			assert obj != null;
			AlertAcknowledgment mentionedFunctionResult = obj.getAcknowledgment();
			// The acknowledgment object is serialized whole. Null is also returned when the lookup
			// or the serialization throws.
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getCargo___JSONObject(long objectId) {
		String result = null;
		try {
			AlertMessage obj = ObjectManager.getObject(objectId);
			assert obj != null;
			JSONObject mentionedFunctionResult = obj.getCargo();
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getText___String(long objectId) {
		String result = null;
		try {
			AlertMessage obj = ObjectManager.getObject(objectId);
			assert obj != null;
			String mentionedFunctionResult = obj.getText();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	/**
	 * The language argument is passed unchanged to getText(String), and a null result from it is
	 * returned as is.
	 */
	public static String getText___String_String(long objectId, String language) {
		String result = null;
		try {
			AlertMessage obj = ObjectManager.getObject(objectId);
			assert obj != null;
			String mentionedFunctionResult = obj.getText(language);
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String sendAcknowledgment___SendAlertAcknowledgmentCommand(long objectId) {
		String result = null;
		try {
			AlertMessage obj = ObjectManager.getObject(objectId);
			assert obj != null;
			// The command returned by sendAcknowledgment is serialized and handed back; this
			// method does not execute it.
			SendAlertAcknowledgmentCommand mentionedFunctionResult = obj.sendAcknowledgment();
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
}
