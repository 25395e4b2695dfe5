/*
 * Exposes a VirtualItemBundleMessage held in ObjectManager through static calls keyed by a long
 * handle. Text comes back as plain strings. The acknowledgment, cargo, bundle and acknowledgment
 * command are turned into strings by SerializationHelper. Any exception is logged and the call
 * returns null. This covers a handle with no object and an object of another type.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.SendVirtualItemBundleAcknowledgmentCommand;
import galnofen.android.messaging.VirtualItemBundleAcknowledgment;
import galnofen.android.messaging.VirtualItemBundleMessage;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import org.json.JSONObject;

public class VirtualItemBundleMessageBridge {
	
	/**
	 * Returns the acknowledgment serialized, or null when the lookup, getAcknowledgment or
	 * serialization throws.
	 */
	public static String getAcknowledgment___VirtualItemBundleAcknowledgment(long _id) {
		String returnAny = "";
		try {
			VirtualItemBundleMessage _object = (VirtualItemBundleMessage)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  VirtualItemBundleAcknowledgment can be serialized to string.
			VirtualItemBundleAcknowledgment r = _object.getAcknowledgment();
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * The JSONObject cargo is serialized by SerializationHelper rather than through its own
	 * toString.
	 */
	public static String getCargo___JSONObject(long _id) {
		String returnAny = "";
		try {
			VirtualItemBundleMessage _object = (VirtualItemBundleMessage)ObjectManager.getObject(_id);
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
	 * The text is returned unchanged, so a null text and a failed call cannot be told apart.
	 */
	public static String getText___String(long _id) {
		String returnAny = "";
		try {
			VirtualItemBundleMessage _object = (VirtualItemBundleMessage)ObjectManager.getObject(_id);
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
	 * Hands option to getText as given; the result is not converted.
	 */
	public static String getText___String_String(long _id, String option) {
		String returnAny = "";
		try {
			VirtualItemBundleMessage _object = (VirtualItemBundleMessage)ObjectManager.getObject(_id);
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
	 * Serializes the bundle straight from the getter without a local variable; failures still
	 * return null like the other getters.
	 */
	public static String getVirtualItemBundle___VirtualItemBundle(long _id) {
		String returnAny = "";
		try {
			VirtualItemBundleMessage _object = (VirtualItemBundleMessage)ObjectManager.getObject(_id);
			assert _object != null;
			
			// Return type  VirtualItemBundle can be serialized to string.
			returnAny = SerializationHelper.serialize(_object.getVirtualItemBundle(), String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * Takes no argument, unlike the StatusMessage version, which passes a string. The new
	 * acknowledgment command is returned serialized.
	 */
	public static String sendAcknowledgment___SendVirtualItemBundleAcknowledgmentCommand(long _id) {
		String returnAny = "";
		try {
			VirtualItemBundleMessage _object = (VirtualItemBundleMessage)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  SendVirtualItemBundleAcknowledgmentCommand can be serialized to string.
			SendVirtualItemBundleAcknowledgmentCommand r = _object.sendAcknowledgment();
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
}
