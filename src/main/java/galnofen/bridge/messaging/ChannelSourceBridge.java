/*
 * Lets host code read and update a ChannelSource held in ObjectManager by object id. The getters
 * return its app and channel serialized as strings, its install id directly, and its AddressType
 * converted to an int. setApp deserializes an App from a string, applies it, and returns the
 * source's setApp result serialized. Every exception is logged, and the method then returns null
 * or 0.
 */
package galnofen.bridge.messaging;

import galnofen.android.App;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.ChannelSource;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class ChannelSourceBridge {
	public static String getApp___App(long objectId) {
		String result = null;
		try {
			ChannelSource obj = ObjectManager.getObject(objectId);
			assert obj != null;
			App mentionedFunctionResult = obj.getApp();
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getChannel___Channel(long objectId) {
		String result = null;
		try {
			ChannelSource obj = ObjectManager.getObject(objectId);
			assert obj != null;
			Channel mentionedFunctionResult = obj.getChannel();
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getInstallId___String(long objectId) {
		String result = null;
		try {
			ChannelSource obj = ObjectManager.getObject(objectId);
			assert obj != null;
			String mentionedFunctionResult = obj.getInstallId();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static int getType___AddressType(long objectId) {
		int result = 0;
		try {
			ChannelSource obj = ObjectManager.getObject(objectId);
			assert obj != null;
			AddressType mentionedFunctionResult = obj.getType();
			// The enum crosses the bridge as an int. 0 is also the failure value, so a failed call
			// looks the same as a type serialized to 0.
			result = SerializationHelper.serialize(mentionedFunctionResult, int.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String setApp___ChannelSource_App(long objectId, String app) {
		String result = null;
		try {
			// The App is deserialized before the source is fetched, so bad input ends the call
			// without touching the source.
			App appObject = SerializationHelper.deserialize(app, new TypeToken<App>(){});

			ChannelSource obj = ObjectManager.getObject(objectId);
			assert obj != null;
			ChannelSource mentionedFunctionResult = obj.setApp(appObject);
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
}
