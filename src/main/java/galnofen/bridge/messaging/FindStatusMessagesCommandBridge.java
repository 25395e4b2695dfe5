/*
 * Exposes a FindStatusMessagesCommand to callers outside Java as static functions keyed by a long
 * handle that ObjectManager resolves to the live command. Each function converts its incoming int,
 * long or JSON String arguments with SerializationHelper and looks up the command. It then calls
 * one builder, getter, execute or validate method and converts the result back into a primitive or
 * String. Builder-style functions return the whole command re-serialized, so the caller sees its
 * updated state after every change. Exceptions are logged and collapse to null or 0, except in
 * validate, which hands the serialized exception back to the caller.
 */
package galnofen.bridge.messaging;

import java.util.Date;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.FindStatusMessagesCallback;
import galnofen.android.messaging.FindStatusMessagesCommand;
import galnofen.android.messaging.GroupDescriptor;
import galnofen.android.messaging.SortDescriptor;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
 * The class holds no fields, so the only state these functions share is the command objects
 * ObjectManager keeps; two calls with the same nativeRef read and change the same command.
 */
public class FindStatusMessagesCommandBridge {

	/**
	 * Parses json as a String array, passes it to addMessageIds and returns the command as a JSON
	 * String, or null if any step throws.
	 */
	public static String addMessageIds___FindStatusMessagesCommand_String(long nativeRef, String json) {
		try {
			// Arguments are parsed before the command is looked up, so malformed json ends in the
			// catch block without touching the command.
			String[] messageIds = SerializationHelper.deserialize(json, new TypeToken<String[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			// assert only runs when the JVM has assertions enabled; otherwise an unknown handle
			// shows up as a NullPointerException on the next line, which the catch block logs and
			// turns into null.
			assert(command != null);
			// The builder's return value is cast back to FindStatusMessagesCommand and that object
			// is what gets serialized; if the builder returned another type, the
			// ClassCastException would also end in null.
			command = (FindStatusMessagesCommand)command.addMessageIds(messageIds);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			// Only the log records the cause; the caller receives nothing but the fallback value
			// below.
			LogUtil.e("Exception:", e);
		}
		// For String-returning functions, null is the one failure signal, so callers must check
		// for it before parsing the result.
		return null;
	}

	/**
	 * The address type travels as an int and the ids as a JSON String array; both must deserialize
	 * before addSourceIds is reached.
	 */
	public static String addSourceIds___FindStatusMessagesCommand_AddressType_String(long nativeRef, int jsonAddressType, String jsonId) {
		try {
			AddressType addressType = SerializationHelper.deserialize(jsonAddressType, new TypeToken<AddressType>() { });
			String[] ids = SerializationHelper.deserialize(jsonId, new TypeToken<String[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.addSourceIds(addressType, ids);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Unlike addSourceIds, the address types arrive as a JSON array rather than as a single int.
	 */
	public static String addSourceTypes___FindStatusMessagesCommand_AddressType(long nativeRef, String json) {
		try {
			AddressType[] addressType = SerializationHelper.deserialize(json, new TypeToken<AddressType[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.addSourceTypes(addressType);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Mirrors addSourceIds for the target side: an int address type plus a JSON String array of
	 * ids.
	 */
	public static String addTargetIds___FindStatusMessagesCommand_AddressType_String(long nativeRef, int jsonAddressType, String jsonId) {
		try {
			AddressType addressType = SerializationHelper.deserialize(jsonAddressType, new TypeToken<AddressType>() { });
			String[] ids = SerializationHelper.deserialize(jsonId, new TypeToken<String[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.addTargetIds(addressType, ids);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Mirrors addSourceTypes for the target side, taking the address types as a JSON array.
	 */
	public static String addTargetTypes___FindStatusMessagesCommand_AddressType(long nativeRef, String json) {
		try {
			AddressType[] addressType = SerializationHelper.deserialize(json, new TypeToken<AddressType[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.addTargetTypes(addressType);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Returns nothing, so a failure inside execute can only be seen in the log, not by the caller.
	 */
	public static void execute___Void(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command.execute();
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
	}

	/**
	 * Returns the command's CallbackContext serialized to a JSON String, or null on any exception.
	 */
	public static String getCallbackContext___CallbackContext(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			CallbackContext returnValue = command.getCallbackContext();
			String result = SerializationHelper.serialize(returnValue, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * The callback is serialized to an int, the same form setCallback accepts; 0 is returned on
	 * failure, which the caller cannot tell apart from a callback that serializes to 0.
	 */
	public static int getCallback___FindStatusMessagesCallback(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			FindStatusMessagesCallback returnValue = (FindStatusMessagesCallback)command.getCallback();
			int result = SerializationHelper.serialize(returnValue, int.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return 0;
	}

	/**
	 * Dates cross the boundary as long values; on failure 0 is returned, the same value a stored
	 * date serializing to 0 would produce.
	 */
	public static long getEndDate___Date(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			Date returnValue = command.getEndDate();
			long result = SerializationHelper.serialize(returnValue, long.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return 0;
	}

	/**
	 * Returns the grouping descriptor as a JSON String, or null if the lookup or serialization
	 * throws.
	 */
	public static String getGroupBy___GroupDescriptor(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			GroupDescriptor returnValue = command.getGroupBy();
			String result = SerializationHelper.serialize(returnValue, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * The int limit needs no conversion; a 0 result can mean either a stored limit of 0 or a
	 * logged failure.
	 */
	public static int getLimit___int(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			int returnValue = command.getLimit();
			return returnValue;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return 0;
	}

	/**
	 * Serializes the command's message id array to a JSON String.
	 */
	public static String getMessageIds___String(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			String[] returnValue = command.getMessageIds();
			String result = SerializationHelper.serialize(returnValue, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * As with getLimit, a 0 result is either a stored offset of 0 or a logged failure.
	 */
	public static int getOffset___int(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			int returnValue = command.getOffset();
			return returnValue;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return 0;
	}

	/**
	 * Returns the sort descriptor as a JSON String, or null on failure.
	 */
	public static String getSortBy___SortDescriptor(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			SortDescriptor returnValue = command.getSortBy();
			String result = SerializationHelper.serialize(returnValue, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Ids are read per address type, so the int argument is deserialized first and selects which
	 * id array is returned.
	 */
	public static String getSourceIds___String_AddressType(long nativeRef, int jsonAddressType) {
		try {
			AddressType addressType = SerializationHelper.deserialize(jsonAddressType, new TypeToken<AddressType>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			String[] returnValue = command.getSourceIds(addressType);
			String result = SerializationHelper.serialize(returnValue, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Returns all source address types as one JSON array.
	 */
	public static String getSourceTypes___AddressType(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			AddressType[] returnValue = command.getSourceTypes();
			String result = SerializationHelper.serialize(returnValue, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Same long encoding and 0-on-failure rule as getEndDate.
	 */
	public static long getStartDate___Date(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			Date returnValue = command.getStartDate();
			long result = SerializationHelper.serialize(returnValue, long.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return 0;
	}

	/**
	 * Target-side counterpart of getSourceIds, keyed by an int address type.
	 */
	public static String getTargetIds___String_AddressType(long nativeRef, int jsonAddressType) {
		try {
			AddressType addressType = SerializationHelper.deserialize(jsonAddressType, new TypeToken<AddressType>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			String[] returnValue = command.getTargetIds(addressType);
			String result = SerializationHelper.serialize(returnValue, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Returns all target address types as one JSON array.
	 */
	public static String getTargetTypes___AddressType(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			AddressType[] returnValue = command.getTargetTypes();
			String result = SerializationHelper.serialize(returnValue, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * The context arrives as JSON and is deserialized into a CallbackContext before being stored
	 * on the command.
	 */
	public static String setCallbackContext___FindStatusMessagesCommand_CallbackContext(long nativeRef, String jsonCallbackContext) {
		try {
			CallbackContext callbackContext = SerializationHelper.deserialize(jsonCallbackContext, new TypeToken<CallbackContext>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setCallbackContext(callbackContext);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * The caller's int is deserialized into a FindStatusMessagesCallbackProxy, so the command
	 * receives a Java callback object built from that int.
	 */
	public static String setCallback___FindStatusMessagesCommand_FindStatusMessagesCallback(long nativeRef, int jsonCallback) {
		try {
			FindStatusMessagesCallbackProxy callback = SerializationHelper.deserialize(jsonCallback, new TypeToken<FindStatusMessagesCallbackProxy>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setCallback(callback);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * The long is deserialized into a Date, matching the long that getEndDate returns.
	 */
	public static String setEndDate___FindStatusMessagesCommand_Date(long nativeRef, long jsonEndDate) {
		try {
			Date endDate = SerializationHelper.deserialize(jsonEndDate, new TypeToken<Date>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setEndDate(endDate);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	public static String setGroupBy___FindStatusMessagesCommand_GroupDescriptor(long nativeRef, String jsonGroupDescriptor) {
		try {
			GroupDescriptor groupDescriptor = SerializationHelper.deserialize(jsonGroupDescriptor, new TypeToken<GroupDescriptor>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setGroupBy(groupDescriptor);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * jsonLimit is already an int, so it is passed on without going through SerializationHelper.
	 */
	public static String setLimit___FindStatusMessagesCommand_int(long nativeRef, int jsonLimit) {
		try {
			int limit = jsonLimit;
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setLimit(limit);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Deserializes a JSON String array and hands it to setMessageIds in one call.
	 */
	public static String setMessageIds___FindStatusMessagesCommand_String(long nativeRef, String jsonMessageId) {
		try {
			String[] messageId = SerializationHelper.deserialize(jsonMessageId, new TypeToken<String[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setMessageIds(messageId);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Like setLimit, the int offset is used as is.
	 */
	public static String setOffset___FindStatusMessagesCommand_int(long nativeRef, int jsonOffset) {
		try {
			int offset = jsonOffset;
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setOffset(offset);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Parses the JSON sort descriptor before storing it on the command.
	 */
	public static String setSortBy___FindStatusMessagesCommand_SortDescriptor(long nativeRef, String jsonSortDescriptor) {
		try {
			SortDescriptor sortDescriptor = SerializationHelper.deserialize(jsonSortDescriptor, new TypeToken<SortDescriptor>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setSortBy(sortDescriptor);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Takes the same argument pair as addSourceIds but calls setSourceIds.
	 */
	public static String setSourceIds___FindStatusMessagesCommand_AddressType_String(long nativeRef, int jsonAddressType, String jsonId) {
		try {
			AddressType addressType = SerializationHelper.deserialize(jsonAddressType, new TypeToken<AddressType>() { });
			String[] id = SerializationHelper.deserialize(jsonId, new TypeToken<String[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setSourceIds(addressType, id);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Parses a JSON array of address types and passes it to setSourceTypes.
	 */
	public static String setSourceTypes___FindStatusMessagesCommand_AddressType(long nativeRef, String json) {
		try {
			AddressType[] sourceTypes = SerializationHelper.deserialize(json, new TypeToken<AddressType[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setSourceTypes(sourceTypes);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Same long-to-Date conversion as setEndDate.
	 */
	public static String setStartDate___FindStatusMessagesCommand_Date(long nativeRef, long jsonStartDate) {
		try {
			Date startDate = SerializationHelper.deserialize(jsonStartDate, new TypeToken<Date>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setStartDate(startDate);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Target-side counterpart of setSourceIds.
	 */
	public static String setTargetIds___FindStatusMessagesCommand_AddressType_String(long nativeRef, int jsonAddressType, String jsonId) {
		try {
			AddressType addressType = SerializationHelper.deserialize(jsonAddressType, new TypeToken<AddressType>() { });
			String[] id = SerializationHelper.deserialize(jsonId, new TypeToken<String[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setTargetIds(addressType, id);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * Parses a JSON array of address types and passes it to setTargetTypes.
	 */
	public static String setTargetTypes___FindStatusMessagesCommand_AddressType(long nativeRef, String json) {
		try {
			AddressType[] targetTypes = SerializationHelper.deserialize(json, new TypeToken<AddressType[]>() { });
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command = (FindStatusMessagesCommand)command.setTargetTypes(targetTypes);
			String result = SerializationHelper.serialize(command, String.class);
			return result;
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return null;
	}

	/**
	 * This is the only function that reports failure through its result: an empty string means
	 * validate threw nothing, and any other value is a serialized exception.
	 */
	public static String validate___void(long nativeRef) {
		try {
			FindStatusMessagesCommand command = (FindStatusMessagesCommand)ObjectManager.getObject(nativeRef);
			assert(command != null);
			command.validate();
			return "";
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			// The caught exception, including one from the lookup or the assert, is returned
			// serialized so the caller can read why validation failed.
			return SerializationHelper.serializeThrownException(e);
		}
	}

}
