/*
 * Gives native or Unity code static access to a SendCustomRequestAcknowledgmentCommand held on the
 * Java side, named by the long handle __this. Each method fetches the object ObjectManager returns
 * for the handle, casts it, and invokes one command method. Outputs are JSON strings from
 * SerializationHelper. Setters parse their JSON input before the lookup and return the command
 * serialized after the change. Exceptions are logged. All methods except validate___void then
 * return null, while validate___void returns the serialized exception.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.CustomRequestAcknowledgment;
import galnofen.android.messaging.SendCustomRequestAcknowledgmentCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class SendCustomRequestAcknowledgmentCommandBridge {

	/**
	 * Executes the command and returns the resulting CustomRequestAcknowledgment as JSON; null
	 * when any step throws.
	 */
	public static String execute___CustomRequestAcknowledgment(long __this) {
		String retObj = null;
		try {
			SendCustomRequestAcknowledgmentCommand command = (SendCustomRequestAcknowledgmentCommand)ObjectManager.getObject(__this);
			// Only checked when Java assertions are enabled; otherwise a null command makes the
			// following call throw, and the catch below returns null.
			assert(command != null);
			CustomRequestAcknowledgment message = command.execute();
			retObj = SerializationHelper.serialize(message, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;

	}
	
	public static String getCallbackContext___CallbackContext(long __this) {
		String retObj = null;
		try {
			SendCustomRequestAcknowledgmentCommand command = (SendCustomRequestAcknowledgmentCommand)ObjectManager.getObject(__this);
			assert(command != null);
			CallbackContext context = command.getCallbackContext();
			retObj = SerializationHelper.serialize(context, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}
	
	/**
	 * Input that fails to parse as JSON throws before the command is fetched, so the command is
	 * left unchanged; on success the command's JSON after setCallbackContext is returned.
	 */
	public static String setCallbackContext___SendCustomRequestAcknowledgmentCommand_CallbackContext(long __this , String callbackContextJson) {
		String retObj = null;
		try {
			TypeToken<CallbackContext> callbackContextType =new TypeToken<CallbackContext>(){};
			CallbackContext callbackContext1 = SerializationHelper.deserialize(callbackContextJson,callbackContextType);
			SendCustomRequestAcknowledgmentCommand command = (SendCustomRequestAcknowledgmentCommand)ObjectManager.getObject(__this);
			assert(command != null);
			command = command.setCallbackContext(callbackContext1);
			retObj = SerializationHelper.serialize(command, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}
	
	/**
	 * Parses the cargo into a JSONObject, applies it through setCargo, and returns the serialized
	 * command that setCargo hands back.
	 */
	public static String setCargo___SendCustomRequestAcknowledgmentCommand_JSONObject(long __this , String cargoJson) {
		String retObj = null;
		try {
			TypeToken<JSONObject> cargoType =new TypeToken<JSONObject>(){};
			JSONObject cargo= SerializationHelper.deserialize(cargoJson,cargoType);
			SendCustomRequestAcknowledgmentCommand command = (SendCustomRequestAcknowledgmentCommand)ObjectManager.getObject(__this);
			assert(command != null);
			command = command.setCargo(cargo);
			retObj = SerializationHelper.serialize(command, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}

	/**
	 * Success is reported as an empty string; a failed validate returns its exception serialized,
	 * so callers can check for a non-empty result.
	 */
	public static String validate___void(long __this) {
		String retObj = null;
		try {
			SendCustomRequestAcknowledgmentCommand command = (SendCustomRequestAcknowledgmentCommand)ObjectManager.getObject(__this);
			assert(command != null);
			command.validate();
			retObj = "";
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			retObj = SerializationHelper.serializeThrownException(e);
		}
		return retObj;
		
	}

}
