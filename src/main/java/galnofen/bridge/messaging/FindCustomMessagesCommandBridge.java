/*
 * Exposes a FindCustomMessagesCommand to callers outside Java through static methods. Each method
 * takes a long reference and looks the command up in ObjectManager, so the command must already be
 * registered there before any call. Each method then rebuilds its incoming arguments from their
 * serialized forms with SerializationHelper, calls the matching command method, and serializes the
 * result back. The add and set methods return the command in serialized form, while the get
 * methods return a String, int or long. Failures are caught and logged, and the caller sees null
 * or 0, except for validate, which returns the exception as a string.
 */
package galnofen.bridge.messaging;

import java.util.Date;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.FindCustomMessagesCallback;
import galnofen.android.messaging.FindCustomMessagesCommand;
import galnofen.android.messaging.GroupDescriptor;
import galnofen.android.messaging.SortDescriptor;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
 * The class keeps no fields. Every call resolves its command afresh from the reference, so all
 * query state lives in the command object. Each method name ends with a triple underscore, then
 * the wrapped method's return type, then its parameter types.
 */
public class FindCustomMessagesCommandBridge {

	/**
	 * The JSON array text becomes a String[] and is passed to the command's addMessageIds, and the
	 * command that call returns is sent back serialized. For example, an array text with two ids
	 * leads to addMessageIds receiving a String[] of length 2.
	 */
	public static String addMessageIds___FindCustomMessagesCommand_String (long nativeReference, String messageIds_json) {

		try {
			// Deserialization runs before the lookup, so if it throws, control goes to the catch
			// below and no command method is called.
			String[] messageIds = SerializationHelper.deserialize(messageIds_json, new TypeToken<String[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			// The assert is checked only when JVM assertions are enabled. Without them, a null
			// lookup result reaches the call below, and the NullPointerException it raises is
			// caught and logged like any other failure.
			assert(instance != null); 
			
			// The value returned by addMessageIds, not the instance looked up above, is what gets
			// serialized.
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.addMessageIds(messageIds);
			// SerializationHelper turns the returned command into a String, and that string is the
			// only success signal the caller gets.
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			// Every exception, including deserialization and lookup failures, is logged here and
			// swallowed, so the caller cannot tell which step failed.
			LogUtil.e("Exception:", e);
		}
			// null is the failure result for every String-returning method in this class except
			// validate.
			return null;
	}
	/**
	 * The single address type arrives as an int rather than JSON text, while the ids arrive as a
	 * JSON array string. Both are rebuilt before the command is touched.
	 */
	public static String addSourceIds___FindCustomMessagesCommand_AddressType_String (long nativeReference, int sourceType_json, String ids_json) {

		try {
			// SerializationHelper rebuilds the AddressType from the int through a TypeToken, the
			// same path used for every int-typed AddressType parameter in this class.
			AddressType sourceType = SerializationHelper.deserialize(sourceType_json, new TypeToken<AddressType>() {} );
			String[] ids = SerializationHelper.deserialize(ids_json, new TypeToken<String[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.addSourceIds(sourceType, ids);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Unlike addSourceIds, the types here come as one JSON string holding an AddressType array, so
	 * several types can be passed in one call.
	 */
	public static String addSourceTypes___FindCustomMessagesCommand_AddressType (long nativeReference, String sourceTypes_json) {

		try {
			AddressType[] sourceTypes = SerializationHelper.deserialize(sourceTypes_json, new TypeToken<AddressType[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.addSourceTypes(sourceTypes);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Mirrors addSourceIds step for step, but passes the rebuilt type and ids to addTargetIds.
	 */
	public static String addTargetIds___FindCustomMessagesCommand_AddressType_String (long nativeReference, int targetType_json, String ids_json) {

		try {
			AddressType targetType = SerializationHelper.deserialize(targetType_json, new TypeToken<AddressType>() {} );
			String[] ids = SerializationHelper.deserialize(ids_json, new TypeToken<String[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.addTargetIds(targetType, ids);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Mirrors addSourceTypes for the target side, decoding an AddressType array from JSON text.
	 */
	public static String addTargetTypes___FindCustomMessagesCommand_AddressType (long nativeReference, String targetTypes_json) {

		try {
			AddressType[] targetTypes = SerializationHelper.deserialize(targetTypes_json, new TypeToken<AddressType[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.addTargetTypes(targetTypes);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Has no return value, so a failure during lookup or execute shows up only in the log, never
	 * to the caller.
	 */
	public static void execute___Void (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null);

			// Nothing here checks that validate was called first; execute runs on whatever state
			// earlier set and add calls left in the command.
			instance.execute();
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}

	}
	/**
	 * Returns the command's CallbackContext serialized to a String, or null on failure.
	 */
	public static String getCallbackContext___CallbackContext (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			CallbackContext result_ = (CallbackContext)instance.getCallbackContext();
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * The callback is serialized to an int rather than a String, and 0 is returned on failure, so
	 * a caller cannot tell a failed call from a callback whose int form is 0.
	 */
	public static int getCallback___FindCustomMessagesCallback (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCallback result_ = (FindCustomMessagesCallback)instance.getCallback();
			return SerializationHelper.serialize(result_, int.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return 0;
	}
	/**
	 * The end date is serialized to a long. The failure result 0 looks the same as a date whose
	 * long form is 0.
	 */
	public static long getEndDate___Date (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			Date result_ = (Date)instance.getEndDate();
			return SerializationHelper.serialize(result_, long.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return 0;
	}
	/**
	 * Returns the GroupDescriptor as a serialized String, or null on failure.
	 */
	public static String getGroupBy___GroupDescriptor (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			GroupDescriptor result_ = (GroupDescriptor)instance.getGroupBy();
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * The limit is returned as is, with no serialization, and 0 is returned on failure, so a
	 * stored limit of 0 and a failed lookup look the same.
	 */
	public static int getLimit___int (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			int result_ = (int)instance.getLimit();
			return result_;
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return 0;
	}
	/**
	 * The whole String[] of message ids is serialized into one String.
	 */
	public static String getMessageIds___String (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			String[] result_ = (String[])instance.getMessageIds();
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Follows the same convention as getLimit: the raw int on success, 0 on failure.
	 */
	public static int getOffset___int (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			int result_ = (int)instance.getOffset();
			return result_;
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return 0;
	}
	/**
	 * Returns the SortDescriptor as a serialized String, or null on failure.
	 */
	public static String getSortBy___SortDescriptor (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			SortDescriptor result_ = (SortDescriptor)instance.getSortBy();
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Rebuilds the address type from the int, asks the command for the ids stored under that type,
	 * and returns the array as one serialized String.
	 */
	public static String getSourceIds___String_AddressType (long nativeReference, int sourceType_json) {

		try {
			AddressType sourceType = SerializationHelper.deserialize(sourceType_json, new TypeToken<AddressType>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			String[] result_ = (String[])instance.getSourceIds(sourceType);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Returns the source types as one serialized AddressType array.
	 */
	public static String getSourceTypes___AddressType (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			AddressType[] result_ = (AddressType[])instance.getSourceTypes();
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Uses the same long convention as getEndDate, including 0 on failure.
	 */
	public static long getStartDate___Date (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			Date result_ = (Date)instance.getStartDate();
			return SerializationHelper.serialize(result_, long.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return 0;
	}
	/**
	 * Works like getSourceIds, but for the target side.
	 */
	public static String getTargetIds___String_AddressType (long nativeReference, int targetType_json) {

		try {
			AddressType targetType = SerializationHelper.deserialize(targetType_json, new TypeToken<AddressType>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			String[] result_ = (String[])instance.getTargetIds(targetType);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Works like getSourceTypes, but for the target side.
	 */
	public static String getTargetTypes___AddressType (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			AddressType[] result_ = (AddressType[])instance.getTargetTypes();
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * The context arrives as JSON text and is rebuilt into a CallbackContext before it is set on
	 * the command.
	 */
	public static String setCallbackContext___FindCustomMessagesCommand_CallbackContext (long nativeReference, String context_json) {

		try {
			CallbackContext context = SerializationHelper.deserialize(context_json, new TypeToken<CallbackContext>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setCallbackContext(context);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * The callback arrives as an int rather than JSON text, like the int that getCallback returns.
	 */
	public static String setCallback___FindCustomMessagesCommand_FindCustomMessagesCallback (long nativeReference, int callback_json) {

		try {
			// The int is rebuilt into a FindCustomMessagesCallbackProxy, so the command is given a
			// proxy object of that class rather than a plain value.
			FindCustomMessagesCallbackProxy callback = SerializationHelper.deserialize(callback_json, new TypeToken<FindCustomMessagesCallbackProxy>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setCallback(callback);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * The date arrives as a long and is rebuilt into a Date through SerializationHelper, the
	 * reverse of the conversion in getEndDate.
	 */
	public static String setEndDate___FindCustomMessagesCommand_Date (long nativeReference, long endDate_json) {

		try {
			Date endDate = SerializationHelper.deserialize(endDate_json, new TypeToken<Date>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setEndDate(endDate);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * The GroupDescriptor is rebuilt from JSON text before it is set on the command.
	 */
	public static String setGroupBy___FindCustomMessagesCommand_GroupDescriptor (long nativeReference, String groupBy_json) {

		try {
			GroupDescriptor groupBy = SerializationHelper.deserialize(groupBy_json, new TypeToken<GroupDescriptor>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setGroupBy(groupBy);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * The limit is passed straight through with no range check here, so zero or negative values
	 * reach setLimit unchanged.
	 */
	public static String setLimit___FindCustomMessagesCommand_int (long nativeReference, int limit) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setLimit(limit);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Uses the same conversion as addMessageIds, but the ids go to setMessageIds.
	 */
	public static String setMessageIds___FindCustomMessagesCommand_String (long nativeReference, String messageIds_json) {

		try {
			String[] messageIds = SerializationHelper.deserialize(messageIds_json, new TypeToken<String[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setMessageIds(messageIds);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * The offset is passed straight through with no range check, as in setLimit.
	 */
	public static String setOffset___FindCustomMessagesCommand_int (long nativeReference, int offset) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setOffset(offset);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * The SortDescriptor is rebuilt from JSON text before it is set on the command.
	 */
	public static String setSortBy___FindCustomMessagesCommand_SortDescriptor (long nativeReference, String sortBy_json) {

		try {
			SortDescriptor sortBy = SerializationHelper.deserialize(sortBy_json, new TypeToken<SortDescriptor>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setSortBy(sortBy);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Decodes its arguments the same way as addSourceIds, then hands the ids to setSourceIds.
	 */
	public static String setSourceIds___FindCustomMessagesCommand_AddressType_String (long nativeReference, int sourceType_json, String sourceIds_json) {

		try {
			AddressType sourceType = SerializationHelper.deserialize(sourceType_json, new TypeToken<AddressType>() {} );
			String[] sourceIds = SerializationHelper.deserialize(sourceIds_json, new TypeToken<String[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setSourceIds(sourceType, sourceIds);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Decodes the type array the same way as addSourceTypes, then hands it to setSourceTypes.
	 */
	public static String setSourceTypes___FindCustomMessagesCommand_AddressType (long nativeReference, String sourceTypes_json) {

		try {
			AddressType[] sourceTypes = SerializationHelper.deserialize(sourceTypes_json, new TypeToken<AddressType[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setSourceTypes(sourceTypes);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Uses the same long-to-Date conversion as setEndDate.
	 */
	public static String setStartDate___FindCustomMessagesCommand_Date (long nativeReference, long startDate_json) {

		try {
			Date startDate = SerializationHelper.deserialize(startDate_json, new TypeToken<Date>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setStartDate(startDate);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Decodes its arguments the same way as addTargetIds, then hands them to setTargetIds.
	 */
	public static String setTargetIds___FindCustomMessagesCommand_AddressType_String (long nativeReference, int targetType_json, String targetIds_json) {

		try {
			AddressType targetType = SerializationHelper.deserialize(targetType_json, new TypeToken<AddressType>() {} );
			String[] targetIds = SerializationHelper.deserialize(targetIds_json, new TypeToken<String[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setTargetIds(targetType, targetIds);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Decodes the type array the same way as addTargetTypes, then hands it to setTargetTypes.
	 */
	public static String setTargetTypes___FindCustomMessagesCommand_AddressType (long nativeReference, String targetTypes_json) {

		try {
			AddressType[] targetTypes = SerializationHelper.deserialize(targetTypes_json, new TypeToken<AddressType[]>() {} );
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			FindCustomMessagesCommand result_ = (FindCustomMessagesCommand)instance.setTargetTypes(targetTypes);
			return SerializationHelper.serialize(result_, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
		}
			return null;
	}
	/**
	 * Uses a different error convention from the rest of the class: instead of null, a failure
	 * returns the exception serialized by serializeThrownException, so the caller can see why
	 * validation failed.
	 */
	public static String validate___void (long nativeReference) {

		try {
			FindCustomMessagesCommand instance = (FindCustomMessagesCommand)ObjectManager.getObject(nativeReference);
			assert(instance != null); 
			
			instance.validate();
			// An empty string marks success, so a caller checks for emptiness rather than for
			// null.
			return "";
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			// Lookup failures and exceptions thrown by validate itself are both reported through
			// this same string.
			return SerializationHelper.serializeThrownException(e);
		}
	}
}
