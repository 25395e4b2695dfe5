/*
 * Read-only access, by object id, to an Acknowledgment held in ObjectManager. Each method fetches
 * the object and calls one getter. Strings and booleans are returned as they are. The JSONObject
 * cargo is converted to a string, and the creation and expiry Dates to longs. Exceptions are
 * caught and logged, leaving null, 0 or false as the result.
 */
package galnofen.bridge.messaging;

import org.json.JSONObject;

import java.util.Date;

import galnofen.android.messaging.Acknowledgment;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

public class AcknowledgmentBridge {
	public static String getAcknowledgmentId___String(long objectId) {
		String result = null;
		try {
			Acknowledgment obj = ObjectManager.getObject(objectId);
			assert obj != null;
			String mentionedFunctionResult = obj.getAcknowledgmentId();
			// Strings need no conversion and are returned as the getter gives them, null included.
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getAcknowledgmentType___String(long objectId) {
		String result = null;
		try {
			Acknowledgment obj = ObjectManager.getObject(objectId);
			assert obj != null;
			String mentionedFunctionResult = obj.getAcknowledgmentType();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getCargo___JSONObject(long objectId) {
		String result = null;
		try {
			Acknowledgment obj = ObjectManager.getObject(objectId);
			assert obj != null;
			JSONObject mentionedFunctionResult = obj.getCargo();
			// The JSONObject cargo is serialized so it crosses the bridge as a string.
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static long getCreationDate___Date(long objectId) {
		long result = 0;
		try {
			Acknowledgment obj = ObjectManager.getObject(objectId);
			assert obj != null;
			Date mentionedFunctionResult = obj.getCreationDate();
			// Dates are serialized to a long, not a string. Any failure, including a missing
			// object, returns 0.
			result = SerializationHelper.serialize(mentionedFunctionResult, long.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static long getExpiryDate___Date(long objectId) {
		long result = 0;
		try {
			Acknowledgment obj = ObjectManager.getObject(objectId);
			assert obj != null;
			Date mentionedFunctionResult = obj.getExpiryDate();
			result = SerializationHelper.serialize(mentionedFunctionResult, long.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getType___String(long objectId) {
		String result = null;
		try {
			Acknowledgment obj = ObjectManager.getObject(objectId);
			assert obj != null;
			String mentionedFunctionResult = obj.getType();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static boolean isInOutbox___boolean(long objectId) {
		// False doubles as the error result, so a failed lookup reads as not in the outbox.
		boolean result = false;
		try {
			Acknowledgment obj = ObjectManager.getObject(objectId);
			assert obj != null;
			boolean mentionedFunctionResult = obj.isInOutbox();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
}
