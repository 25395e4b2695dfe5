/*
 * Exposes a SendVirtualItemBundleAcknowledgmentCommand to native callers through static methods
 * keyed by a long handle. Each method looks the command up with ObjectManager.getObject, calls one
 * method on it, and returns the outcome serialized as a string. Any exception is logged and turned
 * into null, except in validate. Setters return the serialized object that the command's setter
 * hands back.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.SendVirtualItemBundleAcknowledgmentCommand;
import galnofen.android.messaging.VirtualItemBundleAcknowledgment;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
* Send virtual item bundle acknowledgment command
 */
public class SendVirtualItemBundleAcknowledgmentCommandBridge {
	
	/**
	* Execute and return the virtual item bundle acknowledgment
	* @return VirtualItemBundleAcknowledgment serialized, or null on failure
	 */
	public static String execute___VirtualItemBundleAcknowledgment(long __nativeThis) {
		try {
			SendVirtualItemBundleAcknowledgmentCommand obj = (SendVirtualItemBundleAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			// The assert is checked only when assertions are enabled. With them off, an unknown
			// handle makes obj.execute() throw NullPointerException, and a handle to another type
			// fails the cast with ClassCastException; both become null below.
			assert obj != null;
			VirtualItemBundleAcknowledgment retObj = obj.execute();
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
			SendVirtualItemBundleAcknowledgmentCommand obj = (SendVirtualItemBundleAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			CallbackContext retObj = obj.getCallbackContext();
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* callback context setter
	* @param callbackContext the new callback context
	* @return SendVirtualItemBundleAcknowledgmentCommand mutated command
	 */
	public static String setCallbackContext___SendVirtualItemBundleAcknowledgmentCommand_CallbackContext(long __nativeThis, String arg1) {
		try {
			// The argument is deserialized before the command is looked up, so malformed input
			// returns null without touching the command.
			CallbackContext originalCallbackContext = SerializationHelper.deserialize(arg1, new TypeToken<CallbackContext>(){});

			SendVirtualItemBundleAcknowledgmentCommand obj = (SendVirtualItemBundleAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			SendVirtualItemBundleAcknowledgmentCommand retObj = (SendVirtualItemBundleAcknowledgmentCommand) obj.setCallbackContext(originalCallbackContext);
			return SerializationHelper.serialize(retObj, String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	
	/**
	* Validate the virtual item bundle acknowledgment being sent
	 */
	public static String validate___void(long __nativeThis) {
		try {
			SendVirtualItemBundleAcknowledgmentCommand obj = (SendVirtualItemBundleAcknowledgmentCommand)(ObjectManager.getObject(__nativeThis));
			assert obj != null;
			obj.validate();
			// Success returns an empty string. Unlike the other methods, a failure returns the
			// serialized exception rather than null, so validation errors reach the caller.
			return "";
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return SerializationHelper.serializeThrownException(e);
		}
	}
	
}
