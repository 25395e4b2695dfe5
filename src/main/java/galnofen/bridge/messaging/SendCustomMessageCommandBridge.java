/*
 * Lets native or Unity code drive a SendCustomMessageCommand held on the Java side through static
 * methods that take the long handle __this. Each method fetches the object ObjectManager returns
 * for the handle, casts it, and calls one command method. Results come back as JSON from
 * SerializationHelper, except getExpiry___long, which returns the raw long. Setters deserialize
 * their input first and return the command serialized after the change. Every method logs
 * exceptions; most then return null, getExpiry___long returns 0, and validate___void returns the
 * serialized exception.
 */
package galnofen.bridge.messaging;

import java.util.Date;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.CustomMessage;
import galnofen.android.messaging.SendCustomMessageCommand;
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
public class SendCustomMessageCommandBridge {

	/**
	 * Runs the command and returns the resulting CustomMessage as JSON; null if the lookup, the
	 * cast, execute or serialization throws.
	 */
	public static String execute___CustomMessage(long __this) {
		String retObj = null;
		try {
			SendCustomMessageCommand command = (SendCustomMessageCommand)ObjectManager.getObject(__this);
			// Active only when Java assertions are enabled; without them a null command throws at
			// the next call and ends in the catch below.
			assert(command != null);
			CustomMessage customMessage = command.execute();
			retObj = SerializationHelper.serialize(customMessage, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;

	}

	/**
	 * The command's body is a JSONObject, which is passed through SerializationHelper to produce
	 * the returned string.
	 */
	public static String getBody___JSONObject(long __this) {
		String retObj = null;
		try {
			SendCustomMessageCommand command = (SendCustomMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			JSONObject json = command.getBody();
			retObj = SerializationHelper.serialize(json, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}

	public static String getCallbackContext___CallbackContext(long __this) {
		String retObj = null;
		try {
			SendCustomMessageCommand command = (SendCustomMessageCommand)ObjectManager.getObject(__this);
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
	 * A result of 0 is ambiguous: it is the value returned both when the command's expiry is 0 and
	 * when any step throws.
	 */
	public static long getExpiry___long(long __this) {
		long retLong = 0;
		try {
			SendCustomMessageCommand command = (SendCustomMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			retLong = command.getExpiry();
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retLong;
		
	}

	/**
	 * Deserializes the context JSON before fetching the command, so input that fails to parse
	 * throws before any change is made; returns the command's JSON after setCallbackContext.
	 */
	public static String setCallbackContext___SendCustomMessageCommand_CallbackContext(long __this , String callbackContextJson) {
		String retObj = null;
		try {
			TypeToken<CallbackContext> callbackContextType =new TypeToken<CallbackContext>(){};
			CallbackContext callbackContext1 = SerializationHelper.deserialize(callbackContextJson,callbackContextType);
			SendCustomMessageCommand command = (SendCustomMessageCommand)ObjectManager.getObject(__this);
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
	 * Converts the long into a Date through SerializationHelper with a Date type token and calls
	 * the Date overload of setExpiry; the next method gives the long to setExpiry directly.
	 */
	public static String setExpiry___SendCustomMessageCommand_Date(long __this , long expiry) {
		String retObj = null;
		try {
			TypeToken<Date> expiryType =new TypeToken<Date>(){};
			Date expiry1 = SerializationHelper.deserialize(expiry, expiryType);
			SendCustomMessageCommand command = (SendCustomMessageCommand)ObjectManager.getObject(__this);
			assert(command != null);
			command = command.setExpiry(expiry1);
			retObj = SerializationHelper.serialize(command, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
		return retObj;
		
	}

	/**
	 * Passes the expiry straight to the long overload of setExpiry and returns the command
	 * serialized after the change.
	 */
	public static String setExpiry___SendCustomMessageCommand_long(long __this , long expiry) {
		String retObj = null;
		try {
			SendCustomMessageCommand command = (SendCustomMessageCommand)ObjectManager.getObject(__this);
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
	 * An empty string signals that validate returned normally; a non-empty result is the
	 * serialized exception it threw.
	 */
	public static String validate___void(long __this) {
		String retObj = null;
		try {
			SendCustomMessageCommand command = (SendCustomMessageCommand)ObjectManager.getObject(__this);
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
