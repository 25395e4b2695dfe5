/*
 * Exposes each getter, setter and action of a FindCustomRequestMessagesCommand as a static method
 * that a caller reaches with only a long handle. Every method resolves the handle through
 * ObjectManager, turns string, int or long arguments into Java values with SerializationHelper,
 * calls the matching command method, and serializes the answer back to a string, int or long. This
 * class keeps no state; everything lives in the command object that ObjectManager returns for the
 * handle. Each method catches any exception and logs it, then returns its default: null, 0, or for
 * validate a serialized exception.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.FindCustomRequestMessagesCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class FindCustomRequestMessagesCommandBridge
{
	
	/**
	 * Decodes the string into a String array, passes it to addMessageIds, and serializes the
	 * command that the call returns into a string, so the caller gets a chaining result rather
	 * than void.
	 */
	public static String addMessageIds___FindCustomRequestMessagesCommand_String(long sProxy, String _messageIds)
	{
		// Stays null if any step below throws, so on failure the caller receives null instead of
		// an exception.
		String result = null;
		try
		{
       // The anonymous TypeToken subclass keeps the full array type at run time, which plain
       // generics would lose to erasure.
       java.lang.String[] messageIds_0 = (java.lang.String[])SerializationHelper.deserialize(_messageIds,new TypeToken<java.lang.String[]>(){});
       // The handle is resolved again on every call; nothing is cached in this class.
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       // An assert only runs when the JVM has assertions enabled; otherwise, if getObject yields
       // null, the next call throws NullPointerException, which the catch below logs.
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.addMessageIds(messageIds_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	// The exception is only logged; result keeps its null default and nothing is rethrown.
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The address type arrives as an int and the ids as a string, and both are decoded before the
	 * handle is looked up. A bad argument therefore throws before the command is touched, and
	 * addSourceIds is not called.
	 */
	public static String addSourceIds___FindCustomRequestMessagesCommand_AddressType_String(long sProxy, int _addressType, String _sourceIds)
	{
		String result = null;
		try
		{
       // The int is decoded through SerializationHelper rather than cast, so its mapping to an
       // AddressType is decided there.
       galnofen.android.messaging.AddressType addressType_0 = (galnofen.android.messaging.AddressType)SerializationHelper.deserialize(_addressType,new TypeToken<galnofen.android.messaging.AddressType>(){});
       java.lang.String[] sourceIds_1 = (java.lang.String[])SerializationHelper.deserialize(_sourceIds,new TypeToken<java.lang.String[]>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.addSourceIds(addressType_0,sourceIds_1);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The string carries a whole AddressType array, decoded in one step and passed to
	 * addSourceTypes as is.
	 */
	public static String addSourceTypes___FindCustomRequestMessagesCommand_AddressType(long sProxy, String _sourceTypeFilters)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.AddressType[] sourceTypeFilters_0 = (galnofen.android.messaging.AddressType[])SerializationHelper.deserialize(_sourceTypeFilters,new TypeToken<galnofen.android.messaging.AddressType[]>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.addSourceTypes(sourceTypeFilters_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Mirrors addSourceIds for the target side: int address type and string ids are decoded, then
	 * addTargetIds is called and its returned command serialized.
	 */
	public static String addTargetIds___FindCustomRequestMessagesCommand_AddressType_String(long sProxy, int _addressType, String _targetIds)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.AddressType addressType_0 = (galnofen.android.messaging.AddressType)SerializationHelper.deserialize(_addressType,new TypeToken<galnofen.android.messaging.AddressType>(){});
       java.lang.String[] targetIds_1 = (java.lang.String[])SerializationHelper.deserialize(_targetIds,new TypeToken<java.lang.String[]>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.addTargetIds(addressType_0,targetIds_1);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Target-side counterpart of addSourceTypes; the string is decoded into an AddressType array
	 * before addTargetTypes runs.
	 */
	public static String addTargetTypes___FindCustomRequestMessagesCommand_AddressType(long sProxy, String _targetTypeFilters)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.AddressType[] targetTypeFilters_0 = (galnofen.android.messaging.AddressType[])SerializationHelper.deserialize(_targetTypeFilters,new TypeToken<galnofen.android.messaging.AddressType[]>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.addTargetTypes(targetTypeFilters_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Returns nothing, so a failure inside execute reaches only the log; the caller has no return
	 * value to check.
	 */
	public static void execute___Void(long sProxy)
	{
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       obj.execute();
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
	}

	/**
	 * Reads the command's CallbackContext and hands it back as a string, or null if anything
	 * throws.
	 */
	public static String getCallbackContext___CallbackContext(long sProxy)
	{
		String result = null;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.CallbackContext retObj_ = obj.getCallbackContext();
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The callback object is serialized to an int, the same form that setCallback takes as its
	 * parameter.
	 */
	public static int getCallback___FindCustomRequestMessagesCallback(long sProxy)
	{
		// The value 0 is returned whenever a step below throws.
		int result = 0;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCallback retObj_ = obj.getCallback();
       result = SerializationHelper.serialize(retObj_,Integer.TYPE);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Dates cross this boundary as long values: the Date from getEndDate is serialized to
	 * Long.TYPE, and setEndDate takes a long back the same way.
	 */
	public static long getEndDate___Date(long sProxy)
	{
		// Returned as 0 when anything below throws.
		long result = 0;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       java.util.Date retObj_ = obj.getEndDate();
       result = SerializationHelper.serialize(retObj_,Long.TYPE);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The GroupDescriptor is serialized to a string; null comes back on any exception.
	 */
	public static String getGroupBy___GroupDescriptor(long sProxy)
	{
		String result = null;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.GroupDescriptor retObj_ = obj.getGroupBy();
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * An int needs no conversion, so the getter's value is returned directly without
	 * SerializationHelper.
	 */
	public static int getLimit___int(long sProxy)
	{
		// The value 0 is returned on any exception, the same as a stored limit of 0.
		int result = 0;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       int retObj_ = obj.getLimit();
       result = retObj_;
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Returns the command's message id array serialized into one string.
	 */
	public static String getMessageIds___String(long sProxy)
	{
		String result = null;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       java.lang.String[] retObj_ = obj.getMessageIds();
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Same pattern as getLimit: the int offset passes through unconverted, with 0 as the failure
	 * default.
	 */
	public static int getOffset___int(long sProxy)
	{
		int result = 0;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       int retObj_ = obj.getOffset();
       result = retObj_;
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The SortDescriptor is serialized to a string for the caller.
	 */
	public static String getSortBy___SortDescriptor(long sProxy)
	{
		String result = null;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.SortDescriptor retObj_ = obj.getSortBy();
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Ids are read per address type: the int is decoded to an AddressType first and then passed to
	 * getSourceIds.
	 */
	public static String getSourceIds___String_AddressType(long sProxy, int _addressType)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.AddressType addressType_0 = (galnofen.android.messaging.AddressType)SerializationHelper.deserialize(_addressType,new TypeToken<galnofen.android.messaging.AddressType>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       java.lang.String[] retObj_ = obj.getSourceIds(addressType_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Returns the whole AddressType array from getSourceTypes as one serialized string.
	 */
	public static String getSourceTypes___AddressType(long sProxy)
	{
		String result = null;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.AddressType[] retObj_ = obj.getSourceTypes();
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Start-date counterpart of getEndDate; the Date goes out as a long, with 0 on failure.
	 */
	public static long getStartDate___Date(long sProxy)
	{
		long result = 0;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       java.util.Date retObj_ = obj.getStartDate();
       result = SerializationHelper.serialize(retObj_,Long.TYPE);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Target-side counterpart of getSourceIds, keyed by the decoded address type.
	 */
	public static String getTargetIds___String_AddressType(long sProxy, int _addressType)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.AddressType addressType_0 = (galnofen.android.messaging.AddressType)SerializationHelper.deserialize(_addressType,new TypeToken<galnofen.android.messaging.AddressType>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       java.lang.String[] retObj_ = obj.getTargetIds(addressType_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Returns the target AddressType array serialized into one string.
	 */
	public static String getTargetTypes___AddressType(long sProxy)
	{
		String result = null;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.AddressType[] retObj_ = obj.getTargetTypes();
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The context arrives serialized as a string and is decoded to a CallbackContext before
	 * setCallbackContext is called.
	 */
	public static String setCallbackContext___FindCustomRequestMessagesCommand_CallbackContext(long sProxy, String _callbackContext)
	{
		String result = null;
		try
		{
       galnofen.android.CallbackContext callbackContext_0 = (galnofen.android.CallbackContext)SerializationHelper.deserialize(_callbackContext,new TypeToken<galnofen.android.CallbackContext>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setCallbackContext(callbackContext_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The int names a callback. It is decoded with a TypeToken for
	 * FindCustomRequestMessagesCallbackProxy, not for the callback interface, and the result is
	 * then cast to the interface before setCallback receives it.
	 */
	public static String setCallback___FindCustomRequestMessagesCommand_FindCustomRequestMessagesCallback(long sProxy, int _callback)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.FindCustomRequestMessagesCallback callback_0 = (galnofen.android.messaging.FindCustomRequestMessagesCallback)SerializationHelper.deserialize(_callback,new TypeToken<FindCustomRequestMessagesCallbackProxy>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setCallback(callback_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The long is decoded into a Date by SerializationHelper, the reverse of getEndDate.
	 */
	public static String setEndDate___FindCustomRequestMessagesCommand_Date(long sProxy, long _endDate)
	{
		String result = null;
		try
		{
       java.util.Date endDate_0 = (java.util.Date)SerializationHelper.deserialize(_endDate,new TypeToken<java.util.Date>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setEndDate(endDate_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The string is decoded into a GroupDescriptor before setGroupBy is called.
	 */
	public static String setGroupBy___FindCustomRequestMessagesCommand_GroupDescriptor(long sProxy, String _groupBy)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.GroupDescriptor groupBy_0 = (galnofen.android.messaging.GroupDescriptor)SerializationHelper.deserialize(_groupBy,new TypeToken<galnofen.android.messaging.GroupDescriptor>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setGroupBy(groupBy_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The int limit goes straight to setLimit without SerializationHelper; no range check is done
	 * in this method.
	 */
	public static String setLimit___FindCustomRequestMessagesCommand_int(long sProxy, int _limit)
	{
		String result = null;
		try
		{
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setLimit(_limit);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Decodes a String array and passes it to setMessageIds rather than addMessageIds; the
	 * returned command is serialized as in the other setters.
	 */
	public static String setMessageIds___FindCustomRequestMessagesCommand_String(long sProxy, String _messageIds)
	{
		String result = null;
		try
		{
       java.lang.String[] messageIds_0 = (java.lang.String[])SerializationHelper.deserialize(_messageIds,new TypeToken<java.lang.String[]>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setMessageIds(messageIds_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The offset passes straight through like the limit, with no conversion or range check here.
	 */
	public static String setOffset___FindCustomRequestMessagesCommand_int(long sProxy, int _offset)
	{
		String result = null;
		try
		{
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setOffset(_offset);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The string is decoded into a SortDescriptor before setSortBy is called.
	 */
	public static String setSortBy___FindCustomRequestMessagesCommand_SortDescriptor(long sProxy, String _sortBy)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.SortDescriptor sortBy_0 = (galnofen.android.messaging.SortDescriptor)SerializationHelper.deserialize(_sortBy,new TypeToken<galnofen.android.messaging.SortDescriptor>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setSortBy(sortBy_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Same decoding order as addSourceIds: address type first, then ids, then the handle lookup.
	 */
	public static String setSourceIds___FindCustomRequestMessagesCommand_AddressType_String(long sProxy, int _addressType, String _sourceIds)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.AddressType addressType_0 = (galnofen.android.messaging.AddressType)SerializationHelper.deserialize(_addressType,new TypeToken<galnofen.android.messaging.AddressType>(){});
       java.lang.String[] sourceIds_1 = (java.lang.String[])SerializationHelper.deserialize(_sourceIds,new TypeToken<java.lang.String[]>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setSourceIds(addressType_0,sourceIds_1);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Decodes an AddressType array and passes it to setSourceTypes.
	 */
	public static String setSourceTypes___FindCustomRequestMessagesCommand_AddressType(long sProxy, String _sourceTypeFilters)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.AddressType[] sourceTypeFilters_0 = (galnofen.android.messaging.AddressType[])SerializationHelper.deserialize(_sourceTypeFilters,new TypeToken<galnofen.android.messaging.AddressType[]>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setSourceTypes(sourceTypeFilters_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * The long is turned into a Date before setStartDate, matching getStartDate's long output.
	 */
	public static String setStartDate___FindCustomRequestMessagesCommand_Date(long sProxy, long _startDate)
	{
		String result = null;
		try
		{
       java.util.Date startDate_0 = (java.util.Date)SerializationHelper.deserialize(_startDate,new TypeToken<java.util.Date>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setStartDate(startDate_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Target-side counterpart of setSourceIds, with both arguments decoded before the command is
	 * looked up.
	 */
	public static String setTargetIds___FindCustomRequestMessagesCommand_AddressType_String(long sProxy, int _addressType, String _targetIds)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.AddressType addressType_0 = (galnofen.android.messaging.AddressType)SerializationHelper.deserialize(_addressType,new TypeToken<galnofen.android.messaging.AddressType>(){});
       java.lang.String[] targetIds_1 = (java.lang.String[])SerializationHelper.deserialize(_targetIds,new TypeToken<java.lang.String[]>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setTargetIds(addressType_0,targetIds_1);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Decodes an AddressType array and passes it to setTargetTypes.
	 */
	public static String setTargetTypes___FindCustomRequestMessagesCommand_AddressType(long sProxy, String _targetTypeFilters)
	{
		String result = null;
		try
		{
       galnofen.android.messaging.AddressType[] targetTypeFilters_0 = (galnofen.android.messaging.AddressType[])SerializationHelper.deserialize(_targetTypeFilters,new TypeToken<galnofen.android.messaging.AddressType[]>(){});
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       galnofen.android.messaging.FindCustomRequestMessagesCommand retObj_ = obj.setTargetTypes(targetTypeFilters_0);
       result = SerializationHelper.serialize(retObj_,String.class);
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
    return result;
	}

	/**
	 * Reports the outcome as a string. It returns an empty string when validate returns normally,
	 * and otherwise the text from serializeThrownException, so the caller can read why validation
	 * failed.
	 */
	public static String validate___void(long sProxy)
	{
		String result = null;
		try
		{
       
       FindCustomRequestMessagesCommand obj = (FindCustomRequestMessagesCommand)ObjectManager.getObject(sProxy);
       assert(obj != null);
       obj.validate();
       // An empty string, not null, marks success, which keeps it apart from the failure text.
       result = "";
    }
    catch (Exception e)
    {
    	LogUtil.e("Exception:", e);
    	// This is the only method in this class that hands the exception back to the caller as
    	// well as logging it.
    	result = SerializationHelper.serializeThrownException(e);
    }
    return result;
	}


}
