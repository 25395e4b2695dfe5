/*
 * Builds and accesses ChannelTarget objects for host code. The two constructor methods deserialize
 * a Channel, and optionally an App, from strings. They then create the target, retain it in
 * ObjectManager and return its id, or 0 on failure. The other methods take that id and work like
 * the ChannelSource bridge: app and channel come back serialized, the install id as a plain
 * string, the AddressType as an int, and setApp returns its result serialized. Exceptions are
 * logged, not rethrown.
 */
package galnofen.bridge.messaging;

import galnofen.android.App;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.ChannelTarget;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class ChannelTargetBridge {
	public static long ChannelTarget____Channel(String channel) {
		long result = 0;
		try {
			// If deserializing the channel throws, no target is created or retained and 0 is
			// returned.
			Channel channelObject = SerializationHelper.deserialize(channel, new TypeToken<Channel>(){});
			ChannelTarget obj = new ChannelTarget(channelObject);
			// retainObject registers the target so later calls can find it by the returned id.
			long newObjectId = ObjectManager.retainObject(obj);
			result = newObjectId;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static long ChannelTarget____Channel_String_App(String channel, String installId, String app) {
		long result = 0;
		try {
			Channel channelObject = SerializationHelper.deserialize(channel, new TypeToken<Channel>(){});
			App appObject = SerializationHelper.deserialize(app, new TypeToken<App>(){});
			// installId stays a plain string; only the channel and the app need deserializing.
			// Both are converted before the constructor runs.
			ChannelTarget obj = new ChannelTarget(channelObject, installId, appObject);
			long newObjectId = ObjectManager.retainObject(obj);
			result = newObjectId;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String getApp___App(long objectId) {
		String result = null;
		try {
			ChannelTarget obj = ObjectManager.getObject(objectId);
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
			ChannelTarget obj = ObjectManager.getObject(objectId);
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
			ChannelTarget obj = ObjectManager.getObject(objectId);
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
			ChannelTarget obj = ObjectManager.getObject(objectId);
			assert obj != null;
			AddressType mentionedFunctionResult = obj.getType();
			result = SerializationHelper.serialize(mentionedFunctionResult, int.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String setApp___ChannelTarget_App(long objectId, String app) {
		String result = null;
		try {
			App appObject = SerializationHelper.deserialize(app, new TypeToken<App>(){});

			ChannelTarget obj = ObjectManager.getObject(objectId);
			assert obj != null;
			// What gets serialized is setApp's return value, not obj itself.
			ChannelTarget mentionedFunctionResult = obj.setApp(appObject);
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
}
