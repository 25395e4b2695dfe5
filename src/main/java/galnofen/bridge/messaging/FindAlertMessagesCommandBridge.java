package galnofen.bridge.messaging;

import java.util.Date;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.FindAlertMessagesCallback;
import galnofen.android.messaging.FindAlertMessagesCommand;
import galnofen.android.messaging.GroupDescriptor;
import galnofen.android.messaging.SortDescriptor;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/** Bridge class for FindAlertMessagesCommand. */
public class FindAlertMessagesCommandBridge {
	 
    /**
      * Specify the message IDs to find received alerts by.<br> 
     .@param messageIds The message IDs to query by..@returns Reference FindAlertMessagesCommand<br> 
    **/
    public static String addMessageIds___FindAlertMessagesCommand_String(long thisProxyHandle ,String param0 )  
	{
		// Any failure in deserializing, lookup or the call itself is logged and turned into a null
		// return, so the caller sees null rather than a Java exception crossing the bridge.
		try{
	    	// The IDs arrive as one JSON string and are turned back into a String array before
	    	// being passed to the command.
	    	String[] param0Array = SerializationHelper.deserialize( param0, new TypeToken<String[]>(){});
	    	// The handle is the key the bridge uses to find the command object; a handle that no
	    	// longer maps to a FindAlertMessagesCommand fails the cast and ends in the catch.
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	// This check runs only when Java assertions are enabled; otherwise a missing object
	    	// shows up as a NullPointerException on the next line and is caught.
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.addMessageIds(param0Array);
	    	// The command returns itself for chaining, and that reference is serialized to a
	    	// string so the caller can keep working with the same object.
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Add source IDs to filter received alerts by..@param addressType The sender address type..@param sourceIds The sender address IDs..@returns Reference FindAlertMessagesCommand
    **/
    public static String addSourceIds___FindAlertMessagesCommand_AddressType_String(long thisProxyHandle, int addressTypeToJson ,String param1 )  
	{
		try{
	    	// The address type crosses the bridge as an int and is mapped back to an AddressType
	    	// before use.
	    	AddressType param0 = SerializationHelper.deserialize( addressTypeToJson, new TypeToken<AddressType>(){});
	    	String[] param1Array = SerializationHelper.deserialize( param1, new TypeToken<String[]>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	// The sender IDs are tied to the given address type, so the type must be deserialized
	    	// first for the IDs to land under the right key.
	    	FindAlertMessagesCommand returnArg = obj.addSourceIds(param0, param1Array);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Add source types to filter received alerts by..@param sourceTypes The sender address types..@returns Reference FindAlertMessagesCommand
    **/
    public static String addSourceTypes___FindAlertMessagesCommand_AddressType(long thisProxyHandle ,String param0 )  
	{
		try{
	    	// Source types arrive as a JSON array and are restored to an AddressType array.
	    	AddressType[] param0Array = SerializationHelper.deserialize( param0, new TypeToken<AddressType[]>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.addSourceTypes(param0Array);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Add target IDs to filter received alerts by..@param addressType The receiver address type..@param targetIds The receiver address IDs..@returns Reference FindAlertMessagesCommand
    **/
    public static String addTargetIds___FindAlertMessagesCommand_AddressType_String(long thisProxyHandle, int addressTypeToJson ,String param1 )  
	{
		try{
	    	// The receiver address type comes in as an int, the same way as for source IDs.
	    	AddressType param0 = SerializationHelper.deserialize( addressTypeToJson, new TypeToken<AddressType>(){});
	    	String[] param1Array = SerializationHelper.deserialize( param1, new TypeToken<String[]>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.addTargetIds(param0, param1Array);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Add target types to filter received alerts by..@param targetTypes The receiver address types..@returns Reference FindAlertMessagesCommand
    **/
    public static String addTargetTypes___FindAlertMessagesCommand_AddressType(long thisProxyHandle ,String param0 )  
	{
		try{
	    	AddressType[] param0Array = SerializationHelper.deserialize( param0, new TypeToken<AddressType[]>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.addTargetTypes(param0Array);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Executes the command.
    **/
    public static void execute___Void(long thisProxyHandle )  
	{
		// execute returns nothing, so a failure here is only logged and the caller gets no signal
		// of it.
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	obj.execute();
	    	return;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return ;
		}
	}
	 
    /**
      * Returns the already set callback context.@returns Set callback context
    **/
    public static String getCallbackContext___CallbackContext(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	CallbackContext returnArg = obj.getCallbackContext();
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Getter for FindAlertMessagesCallback.@returns get command callback if defined.
    **/
    public static int getCallback___FindAlertMessagesCallback(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCallback returnArg = obj.getCallback();
	    	// The callback is turned into an int handle rather than JSON, matching the int form
	    	// setCallback takes in.
	    	Integer returnJson = SerializationHelper.serialize(returnArg, int.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			// Zero is returned on failure and so cannot be told apart from a real handle of zero.
			return 0;
		}
	}
	 
    /**
      * Returns the end date for the time range specified through setEndDate.@returns The end date of search range
    **/
    public static long getEndDate___Date(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	Date returnArg = obj.getEndDate();
	    	// The date goes out as a long, the same form setEndDate takes in.
	    	Long returnJson = SerializationHelper.serialize(returnArg, long.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			// Zero on failure cannot be told apart from a stored date that serializes to zero.
			return 0;
		}
	}
	 
    /**
      * Returns the already set group by descriptor.@returns Set group by descriptor.
    **/
    public static String getGroupBy___GroupDescriptor(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	GroupDescriptor returnArg = obj.getGroupBy();
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Returns the already set limit for the paged query.@returns Limit for the paged query
    **/
    public static int getLimit___int(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	// The limit is a plain int and passes through without serialization.
	    	int returnArg = obj.getLimit();
	    	return returnArg;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			// Zero on failure cannot be told apart from a real limit of zero.
			return 0;
		}
	}
	 
    /**
      * Returns the message ID filter previously specified through addMessageIds.@return The IDs of the received alert message
    **/
    public static String getMessageIds___String(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	String[] returnArg = obj.getMessageIds();
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Returns the already set offset for the paged query.@returns Offset for the paged query
    **/
    public static int getOffset___int(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	int returnArg = obj.getOffset();
	    	return returnArg;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			// Zero on failure cannot be told apart from an offset of zero, the start of the
			// results.
			return 0;
		}
	}
	 
    /**
      * Returns the already set sort descriptor.@returns Set sort descriptor
    **/
    public static String getSortBy___SortDescriptor(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	SortDescriptor returnArg = obj.getSortBy();
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Returns the list of source IDs that are previously added for specified {@link AddressType}.@param addressType The sender address type.@returns The IDs of the sender.
    **/
    public static String getSourceIds___String_AddressType(long thisProxyHandle, int addressTypeToJson )  
	{
		try{
	    	// IDs are kept per address type, so the lookup needs the type restored from its int
	    	// form first.
	    	AddressType param0 = SerializationHelper.deserialize( addressTypeToJson, new TypeToken<AddressType>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	String[] returnArg = obj.getSourceIds(param0);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Gets the source types specified through addSourceTypes.@returns The types of sender address
    **/
    public static String getSourceTypes___AddressType(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	AddressType[] returnArg = obj.getSourceTypes();
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Returns the start date for the time range specified through setStartDate.@returns The start date of search range
    **/
    public static long getStartDate___Date(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	Date returnArg = obj.getStartDate();
	    	Long returnJson = SerializationHelper.serialize(returnArg, long.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return 0;
		}
	}
	 
    /**
      * Returns the list of target IDs that are previously added for specified {@link AddressType}.@param addressType The receiver address type.@returns The IDs of the receiver.
    **/
    public static String getTargetIds___String_AddressType(long thisProxyHandle, int addressTypeToJson )  
	{
		try{
	    	AddressType param0 = SerializationHelper.deserialize( addressTypeToJson, new TypeToken<AddressType>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	String[] returnArg = obj.getTargetIds(param0);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Gets the target types specified through addTargetTypes.@returns The types of receiver address
    **/
    public static String getTargetTypes___AddressType(long thisProxyHandle )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	AddressType[] returnArg = obj.getTargetTypes();
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Set the callback context.@param callbackContext Callback context to be set@returns This object
    **/
    public static String setCallbackContext___FindAlertMessagesCommand_CallbackContext(long thisProxyHandle ,String param0 )  
	{
		try{
	    	CallbackContext  param0Object = SerializationHelper.deserialize( param0, new TypeToken<CallbackContext>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setCallbackContext(param0Object);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Setter for FindAlertMessagesCallback.@param findAlertMessagesCallback set command callback.@returns This object for chaining
    **/
    public static String setCallback___FindAlertMessagesCommand_FindAlertMessagesCallback(long thisProxyHandle ,int param0 )  
	{
		try{
	    	// The int is a callback handle that is turned into a proxy object; results are later
	    	// forwarded back across the bridge through that proxy.
	    	FindAlertMessagesCallbackProxy param0CallBackHandle = SerializationHelper.deserialize( param0, new TypeToken<FindAlertMessagesCallbackProxy>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setCallback(param0CallBackHandle);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify the end date for the time range to find received alert by.@param endDate End date of search range.@returns Reference FindAlertMessagesCommand
    **/
    public static String setEndDate___FindAlertMessagesCommand_Date(long thisProxyHandle ,long param0 )  
	{
		try{
	    	// The date crosses the bridge as a long and is rebuilt into a Date here.
	    	Date  param0Object = SerializationHelper.deserialize( param0, new TypeToken<Date>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setEndDate(param0Object);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify properties to group by.@param groupBy properties to group by.@returns Reference FindAlertMessagesCommand<br> 
    **/
    public static String setGroupBy___FindAlertMessagesCommand_GroupDescriptor(long thisProxyHandle ,String param0 )  
	{
		try{
	    	GroupDescriptor  param0Object = SerializationHelper.deserialize( param0, new TypeToken<GroupDescriptor>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setGroupBy(param0Object);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify the limit value for paged query.@param pageLimit The limit value i.e. the number of records to be fetched in a single page.@returns Reference FindAlertMessagesCommand
    **/
    public static String setLimit___FindAlertMessagesCommand_int(long thisProxyHandle ,int param0 )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setLimit(param0);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify the message IDs to find received alerts by, overriding previously added IDs.@param messageIds The message IDs to query by.@returns Reference FindAlertMessagesCommand<br> 
    **/
    public static String setMessageIds___FindAlertMessagesCommand_String(long thisProxyHandle ,String param0 )  
	{
		try{
	    	String[] param0Array = SerializationHelper.deserialize( param0, new TypeToken<String[]>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	// Unlike addMessageIds, this replaces any IDs added before.
	    	FindAlertMessagesCommand returnArg = obj.setMessageIds(param0Array);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify the offset value for paged query.@param pageOffset The offset value i.e. the start index of the pagination result.@returns Reference FindAlertMessagesCommand
    **/
    public static String setOffset___FindAlertMessagesCommand_int(long thisProxyHandle ,int param0 )  
	{
		try{
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setOffset(param0);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify the property to sort the query results.@param sortBy property to sort the query results.@returns Reference FindAlertMessagesCommand
    **/
    public static String setSortBy___FindAlertMessagesCommand_SortDescriptor(long thisProxyHandle ,String param0 )  
	{
		try{
	    	SortDescriptor  param0Object = SerializationHelper.deserialize( param0, new TypeToken<SortDescriptor>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setSortBy(param0Object);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify source IDs to filter received alerts by, overriding previously added IDs..@param addressType The sender address type..@param sourceIds The sender address IDs..@returns Reference FindAlertMessagesCommand
    **/
    public static String setSourceIds___FindAlertMessagesCommand_AddressType_String(long thisProxyHandle, int addressTypeToJson ,String param1 )  
	{
		try{
	    	AddressType param0 = SerializationHelper.deserialize( addressTypeToJson, new TypeToken<AddressType>(){});
	    	String[] param1Array = SerializationHelper.deserialize( param1, new TypeToken<String[]>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setSourceIds(param0, param1Array);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify source types to filter received alerts by, overriding previously added source types..@param sourceTypes The sender address types..@returns Reference FindAlertMessagesCommand
    **/
    public static String setSourceTypes___FindAlertMessagesCommand_AddressType(long thisProxyHandle ,String param0 )  
	{
		try{
	    	AddressType[] param0Array = SerializationHelper.deserialize( param0, new TypeToken<AddressType[]>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setSourceTypes(param0Array);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify the start date for the time range to find received alert by.@param startDate Start date of the search range.@returns Reference FindAlertMessagesCommand
    **/
    public static String setStartDate___FindAlertMessagesCommand_Date(long thisProxyHandle ,long param0 )  
	{
		try{
	    	// The start date uses the same long form as the end date.
	    	Date  param0Object = SerializationHelper.deserialize( param0, new TypeToken<Date>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setStartDate(param0Object);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify target IDs to filter received alerts by, overriding previously added IDs..@param addressType The receiver address type..@param targetIds The receiver address IDs..@returns Reference FindAlertMessagesCommand
    **/
    public static String setTargetIds___FindAlertMessagesCommand_AddressType_String(long thisProxyHandle, int addressTypeToJson ,String param1 )  
	{
		try{
	    	AddressType param0 = SerializationHelper.deserialize( addressTypeToJson, new TypeToken<AddressType>(){});
	    	String[] param1Array = SerializationHelper.deserialize( param1, new TypeToken<String[]>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setTargetIds(param0, param1Array);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify target types to filter received alerts by, overriding previously added target types..@param targetTypes The receiver address types..@returns Reference FindAlertMessagesCommand
    **/
    public static String setTargetTypes___FindAlertMessagesCommand_AddressType(long thisProxyHandle ,String param0 )  
	{
		try{
	    	AddressType[] param0Array = SerializationHelper.deserialize( param0, new TypeToken<AddressType[]>(){});
	    	FindAlertMessagesCommand obj = (FindAlertMessagesCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindAlertMessagesCommand returnArg = obj.setTargetTypes(param0Array);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
	/**
	  * Validates the command; returns an empty string on success, otherwise the serialized exception.
	**/
	public static String validate___void(long thisProxyHandle )  
	{
	    // Success is shown by an empty string, so callers must test for empty, not for null.
	    try{
			FindAlertMessagesCommand obj = (FindAlertMessagesCommand)ObjectManager.getObject(thisProxyHandle);
			assert(obj != null);
			obj.validate();
			return "";
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			// The validation error is handed back as a serialized string instead of being thrown
			// across the bridge.
			return SerializationHelper.serializeThrownException(e);
		}
	}	
	
}
