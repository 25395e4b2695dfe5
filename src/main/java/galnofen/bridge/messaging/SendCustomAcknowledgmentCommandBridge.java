/*
 * Exposes a SendCustomAcknowledgmentCommand held on the Java side to native or Unity callers
 * through static methods keyed by the long handle __this. Each call fetches the object for that
 * handle from ObjectManager, casts it to the command type and runs a single command method. Getter
 * and execute results are returned as JSON from SerializationHelper. Setters parse their JSON
 * argument first and return the command serialized after the change. Exceptions are logged; all
 * methods except validate then return null, while validate returns the serialized exception.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.CustomAcknowledgment;
import galnofen.android.messaging.SendCustomAcknowledgmentCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 
 * For communications between JNI and CPP
 *
 */
public class SendCustomAcknowledgmentCommandBridge {

	/**
	 * Executes the command and returns the resulting CustomAcknowledgment as JSON, or null when
	 * any step throws.
	 */
	public static String execute___CustomAcknowledgment(long __this) {
		String retObj = null;
		try {
			SendCustomAcknowledgmentCommand command = (SendCustomAcknowledgmentCommand)ObjectManager.getObject(__this);
			// With assertions disabled this check does nothing, and a null command throws on the
			// next call, which the catch below turns into a null result.
			assert(command != null);
			CustomAcknowledgment message = command.execute();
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
			SendCustomAcknowledgmentCommand command = (SendCustomAcknowledgmentCommand)ObjectManager.getObject(__this);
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
	 * Parses the context JSON before the lookup, so input that fails to parse throws before the
	 * command is touched; returns the JSON of the object setCallbackContext returns.
	 */
	public static String setCallbackContext___SendCustomAcknowledgmentCommand_CallbackContext(long __this , String callbackContextJson) {
		String retObj = null;
		try {
			TypeToken<CallbackContext> callbackContextType =new TypeToken<CallbackContext>(){};
			CallbackContext callbackContext1 = SerializationHelper.deserialize(callbackContextJson,callbackContextType);
			SendCustomAcknowledgmentCommand command = (SendCustomAcknowledgmentCommand)ObjectManager.getObject(__this);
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
	 * Parses the cargo JSON into a JSONObject, applies it with setCargo, and returns the command's
	 * JSON after the change; null on any failure.
	 */
	public static String setCargo___SendCustomAcknowledgmentCommand_JSONObject(long __this , String cargoJson) {
		String retObj = null;
		try {
			TypeToken<JSONObject> cargoType =new TypeToken<JSONObject>(){};
			JSONObject cargo= SerializationHelper.deserialize(cargoJson,cargoType);
			SendCustomAcknowledgmentCommand command = (SendCustomAcknowledgmentCommand)ObjectManager.getObject(__this);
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
	 * Returns "" when validate completes and the serialized exception when it throws, so an empty
	 * result is the only success signal.
	 */
	public static String validate___void(long __this) {
		String retObj = null;
		try {
			SendCustomAcknowledgmentCommand command = (SendCustomAcknowledgmentCommand)ObjectManager.getObject(__this);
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
