/*
 * Reads and updates a SystemSource held in ObjectManager through static calls keyed by a long
 * handle. IDs are returned as plain strings and the address type as an int. App values travel as
 * serialized strings in both directions. Failures are logged and return null, or 0 for the int
 * getter.
 */
package galnofen.bridge.messaging;

import galnofen.android.App;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.SystemSource;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class SystemSourceBridge {
	
	/**
	 * The App is serialized by SerializationHelper, the same form setApp deserializes.
	 */
	public static String getApp___App(long _id) {
		String returnAny = "";
		try {
			SystemSource _object = (SystemSource)ObjectManager.getObject(_id);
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
	 * The install id is returned as is, so a null id and a failed call both reach the caller as
	 * null.
	 */
	public static String getInstallId___String(long _id) {
		String returnAny = "";
		try {
			SystemSource _object = (SystemSource)ObjectManager.getObject(_id);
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
	
	/**
	 * Same pattern as the install id: a plain string, or null on failure.
	 */
	public static String getSystemId___String(long _id) {
		String returnAny = "";
		try {
			SystemSource _object = (SystemSource)ObjectManager.getObject(_id);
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
	 * Returns 0 on failure, which the caller cannot tell apart from a type that serializes to 0.
	 */
	public static int getType___AddressType(long _id) {
		int returnAny = 0;
		try {
			SystemSource _object = (SystemSource)ObjectManager.getObject(_id);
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
	 * The App string is deserialized before the lookup. setApp's result is returned serialized,
	 * and a bad string or handle yields null.
	 */
	public static String setApp___SystemSource_App(long _id, String parameter0) {
		String returnAny = "";
		try {
			TypeToken<App> parameterType0 = new TypeToken<App>() {};
			App bridgeParameter0 = SerializationHelper.deserialize(parameter0, parameterType0);
			
			SystemSource _object = (SystemSource)ObjectManager.getObject(_id);
			assert _object != null;
			
			@SuppressWarnings("unused")
			// Return type  SystemSource can be serialized to string.
			SystemSource r = _object.setApp(bridgeParameter0);
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
}
