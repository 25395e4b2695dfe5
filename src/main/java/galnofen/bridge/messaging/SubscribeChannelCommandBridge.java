/*
 * Lets code outside Java configure, check and run a SubscribeChannelCommand stored in
 * ObjectManager and addressed by a long handle. Getters return the command's fields as strings,
 * ints or booleans. Setters deserialize their argument, apply it and return the command
 * serialized. Failures are logged and mapped to a neutral value for each return type: null for
 * strings, 0 for ints and false for booleans. validate instead returns a serialized exception.
 * Nothing here checks that validate runs before execute.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.SubscribeChannelCallback;
import galnofen.android.messaging.SubscribeChannelCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class SubscribeChannelCommandBridge {
	
	/**
	 * Returns nothing, so a failure here shows only in the log; validate___void is the call in
	 * this class that reports an error back.
	 */
	public static void execute___Void(long _id) {
		try {
			SubscribeChannelCommand _object = (SubscribeChannelCommand)ObjectManager.getObject(_id);
			assert _object != null;
			
			_object.execute();
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
	}
	
	/**
	 * The context comes back serialized, the same string form that setCallbackContext accepts as
	 * input.
	 */
	public static String getCallbackContext___CallbackContext(long _id) {
		String returnAny = "";
		try {
			SubscribeChannelCommand _object = (SubscribeChannelCommand)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  CallbackContext can be serialized to string.
			CallbackContext r = _object.getCallbackContext();
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * Returns the callback in int form, matching the int type that setCallback takes; 0 is
	 * returned on failure.
	 */
	public static int getCallback___SubscribeChannelCallback(long _id) {
		int returnAny = 0;
		try {
			SubscribeChannelCommand _object = (SubscribeChannelCommand)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  SubscribeChannelCallback can be serialized to int.
			SubscribeChannelCallback r = _object.getCallback();
			returnAny = SerializationHelper.serialize(r, Integer.TYPE);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = 0;
		}
		return returnAny;
	}
	
	public static String getChannel___Channel(long _id) {
		String returnAny = "";
		try {
			SubscribeChannelCommand _object = (SubscribeChannelCommand)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  Channel can be serialized to string.
			Channel r = _object.getChannel();
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * false stands both for a real false and for a failed lookup.
	 */
	public static boolean isInvokeAllCallbacks___boolean(long _id) {
		boolean returnAny = false;
		try {
			SubscribeChannelCommand _object = (SubscribeChannelCommand)ObjectManager.getObject(_id);
			assert _object != null;

			boolean r = _object.isInvokeAllCallbacks();

			returnAny = r;

		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = false;
		}
		return returnAny;
	}
	
	/**
	 * The argument is deserialized before the handle is looked up, so a malformed context fails
	 * before the command is touched. Either failure returns null; otherwise the command is
	 * returned serialized after the change.
	 */
	public static String setCallbackContext___SubscribeChannelCommand_CallbackContext(long _id, String parameter0) {
		String returnAny = "";
		try {
			TypeToken<CallbackContext> parameterType0 = new TypeToken<CallbackContext>() {};
			CallbackContext bridgeParameter0 = SerializationHelper.deserialize(parameter0, parameterType0);
			
			SubscribeChannelCommand _object = (SubscribeChannelCommand)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  SubscribeChannelCommand can be serialized to string.
			SubscribeChannelCommand r = _object.setCallbackContext(bridgeParameter0);
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * SerializationHelper turns the int from the caller into a SubscribeChannelCallbackProxy. That
	 * proxy's onSubscribeChannel forwards results to the host platform, and the command then holds
	 * it as its callback.
	 */
	public static String setCallback___SubscribeChannelCommand_SubscribeChannelCallback(long _id, int parameter0) {
		String returnAny = "";
		try {
			TypeToken<SubscribeChannelCallbackProxy> parameterType0 = new TypeToken<SubscribeChannelCallbackProxy>() {};
			SubscribeChannelCallback bridgeParameter0 = SerializationHelper.deserialize(parameter0, parameterType0);
			
			SubscribeChannelCommand _object = (SubscribeChannelCommand)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  SubscribeChannelCommand can be serialized to string.
			SubscribeChannelCommand r = _object.setCallback(bridgeParameter0);
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * The flag is applied as given; the result is the command serialized after the change, or null
	 * if anything throws.
	 */
	public static String setInvokeAllCallbacks___SubscribeChannelCommand_boolean(long _id, boolean parameter0) {
		String returnAny = "";
		try {
			boolean bridgeParameter0 = (boolean)parameter0;
			
			SubscribeChannelCommand _object = (SubscribeChannelCommand)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  SubscribeChannelCommand can be serialized to string.
			SubscribeChannelCommand r = _object.setInvokeAllCallbacks(bridgeParameter0);
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * Unlike the other calls, failure comes back as data: an empty string means validate returned
	 * normally, and anything else is the thrown exception serialized. A handle that matches no
	 * object also lands here, because the NullPointerException from calling validate is serialized
	 * as well.
	 */
	public static String validate___void(long _id) {
		String returnAny = "";
		try {
			SubscribeChannelCommand _object = (SubscribeChannelCommand)ObjectManager.getObject(_id);
			assert _object != null;
			
			_object.validate();
			
			returnAny = "";
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = SerializationHelper.serializeThrownException(e);
		}
		return returnAny;
	}
}
