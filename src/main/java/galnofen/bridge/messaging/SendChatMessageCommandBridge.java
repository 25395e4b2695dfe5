/*
 * Gives native or Unity code static entry points into a SendChatMessageCommand held on the Java
 * side and named by the long handle __this. Each method fetches the object ObjectManager returns
 * for that handle, casts it, calls one command method, and returns either a primitive or a JSON
 * string built by SerializationHelper. Setters deserialize their argument first, then return the
 * command serialized after the change. Every method catches and logs exceptions. Most then return
 * null, and getExpiry___long returns 0, while validate___void reports failure as a serialized
 * exception instead.
 */
package galnofen.bridge.messaging;

import java.util.Date;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.ChatMessage;
import galnofen.android.messaging.SendChatMessageCommand;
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
public class SendChatMessageCommandBridge {

	/**
	 * Runs the command and returns the resulting ChatMessage as JSON; returns null if the lookup,
	 * the cast, execute or serialization throws.
	 */
	public static String execute___ChatMessage(long __this) {
		String retObj = null;
		try {
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
			// Java runs assert statements only when assertions are enabled; otherwise a null
			// command goes on to the next call, and whatever it throws is caught below.
			assert(command != null);
			ChatMessage message = command.execute();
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
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			CallbackContext context = command.getCallbackContext();
			retObj = SerializationHelper.serialize(context, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}

	public static String getCargo___JSONObject(long __this) {
		String retObj = null;
		try {
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			JSONObject jsonObj = command.getCargo();
			retObj = SerializationHelper.serialize(jsonObj, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}

	/**
	 * Returns the expiry as a raw long; 0 comes back both when the command holds 0 and when
	 * anything throws, so a caller cannot tell the two apart.
	 */
	public static long getExpiry___long(long __this) {
		long retLong = 0;
		try {
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			retLong = command.getExpiry();
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retLong;
		
	}

	/**
	 * Unlike the other getters, the text is returned as the plain string from the command and is
	 * not run through SerializationHelper.
	 */
	public static String getText___String(long __this) {
		String retObj = null;
		try {
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			retObj = command.getText();
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}

	/**
	 * The JSON is deserialized before the command is looked up, so input that fails to parse
	 * throws before any setter runs; the result is the command's JSON after the change.
	 */
	public static String setCallbackContext___SendChatMessageCommand_CallbackContext(long __this , String callbackContextJson) {
		String retObj = null;
		try {
			TypeToken<CallbackContext> callbackContextType =new TypeToken<CallbackContext>(){};
			CallbackContext callbackContext1 = SerializationHelper.deserialize(callbackContextJson,callbackContextType);
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			// The object the setter returns replaces the local reference, and that object is what
			// gets serialized and returned.
			command = command.setCallbackContext(callbackContext1);
			retObj = SerializationHelper.serialize(command, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}

	/**
	 * Same order as the context setter: parse the cargo JSON into a JSONObject, apply it, then
	 * return the command serialized after the change.
	 */
	public static String setCargo___SendChatMessageCommand_JSONObject(long __this , String cargoJson) {
		String retObj = null;
		try {
			TypeToken<JSONObject> cargoType =new TypeToken<JSONObject>(){};
			JSONObject cargo= SerializationHelper.deserialize(cargoJson,cargoType);
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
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
	 * The long is turned into a Date through SerializationHelper with a Date type token and then
	 * given to the Date overload of setExpiry; the long variant below passes the value straight to
	 * setExpiry.
	 */
	public static String setExpiry___SendChatMessageCommand_Date(long __this , long expiry) {
		String retObj = null;
		try {
			TypeToken<Date> expiryType =new TypeToken<Date>(){};
			Date expiry1 = SerializationHelper.deserialize(expiry, expiryType);
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			command = command.setExpiry(expiry1);
			retObj = SerializationHelper.serialize(command, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}

	public static String setExpiry___SendChatMessageCommand_long(long __this , long expiry) {
		String retObj = null;
		try {
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			command = command.setExpiry(expiry);
			retObj = SerializationHelper.serialize(command, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}

	/**
	 * An empty string means validate returned normally; otherwise the caught exception comes back
	 * serialized, so the caller gets a non-empty string whenever validation fails.
	 */
	public static String validate___void(long __this) {
		String retObj = null;
		try {
			SendChatMessageCommand command = (SendChatMessageCommand)ObjectManager.getObject(__this);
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
