/*
 * Creates SystemTarget objects and exposes their fields to code outside Java. The two constructor
 * calls build a target, register it with ObjectManager.retainObject and return the long handle
 * that every other method here takes as _id. Getters and setApp look the target up by that handle
 * and return strings, an int for the address type, or serialized App values. Failures are logged
 * and mapped to null or 0.
 */
package galnofen.bridge.messaging;

import galnofen.android.App;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.SystemTarget;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class SystemTargetBridge {
	
	/**
	 * Builds a target from one string and returns its new handle; 0 is returned if construction or
	 * retention throws.
	 */
	public static long SystemTarget____String(String parameter0) {
		long returnAny = 0;
		try {
			String bridgeParameter0 = (String)parameter0;
			SystemTarget r = new SystemTarget(bridgeParameter0);
			returnAny = ObjectManager.retainObject(r);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = 0;
		}
		return returnAny;
	}
	
	/**
	 * The third argument is a serialized App, rebuilt before the constructor runs. A string that
	 * fails to deserialize means no target is created and 0 is returned.
	 */
	public static long SystemTarget____String_String_App(String parameter0, String parameter1, String parameter2) {
		long returnAny = 0;
		try {
			String bridgeParameter0 = (String)parameter0;
			String bridgeParameter1 = (String)parameter1;
			TypeToken<App> parameterType2 = new TypeToken<App>() {};
			App bridgeParameter2 = SerializationHelper.deserialize(parameter2, parameterType2);
			SystemTarget r = new SystemTarget(bridgeParameter0, bridgeParameter1, bridgeParameter2);
			returnAny = ObjectManager.retainObject(r);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = 0;
		}
		return returnAny;
	}
	
	public static String getApp___App(long _id) {
		String returnAny = "";
		try {
			// A handle of 0 from a failed constructor call gives no usable target here, and the
			// method returns null.
			SystemTarget _object = (SystemTarget)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  App can be serialized to string.
			App r = _object.getApp();
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * The install id is passed through unchanged, so null also results when the target holds no
	 * id.
	 */
	public static String getInstallId___String(long _id) {
		String returnAny = "";
		try {
			SystemTarget _object = (SystemTarget)ObjectManager.getObject(_id);
			assert _object != null;

			String r = _object.getInstallId();

			returnAny = r;

		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	public static String getSystemId___String(long _id) {
		String returnAny = "";
		try {
			SystemTarget _object = (SystemTarget)ObjectManager.getObject(_id);
			assert _object != null;

			String r = _object.getSystemId();

			returnAny = r;

		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * The address type comes back as an int produced by SerializationHelper, with 0 also used for
	 * failure.
	 */
	public static int getType___AddressType(long _id) {
		int returnAny = 0;
		try {
			SystemTarget _object = (SystemTarget)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  AddressType can be serialized to int.
			AddressType r = _object.getType();
			returnAny = SerializationHelper.serialize(r, Integer.TYPE);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = 0;
		}
		return returnAny;
	}
	
	/**
	 * Deserializes the App, then looks up the target. null comes back if either step or setApp
	 * throws; otherwise the setApp result is returned serialized.
	 */
	public static String setApp___SystemTarget_App(long _id, String parameter0) {
		String returnAny = "";
		try {
			TypeToken<App> parameterType0 = new TypeToken<App>() {};
			App bridgeParameter0 = SerializationHelper.deserialize(parameter0, parameterType0);
			
			SystemTarget _object = (SystemTarget)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  SystemTarget can be serialized to string.
			SystemTarget r = _object.setApp(bridgeParameter0);
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
}
