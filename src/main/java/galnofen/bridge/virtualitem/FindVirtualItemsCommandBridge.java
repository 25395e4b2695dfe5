/*
 * Lets a caller that holds only a numeric id configure, check and run a FindVirtualItemsCommand
 * kept in ObjectManager. Methods that set or add values first deserialize their JSON argument with
 * a Gson TypeToken, then look up the command, call the matching method and serialize the command
 * it returns. Getters serialize the stored value. A callback arrives as an int id and becomes a
 * FindVirtualItemsCallbackProxy, which later relays results. execute passes no arguments, so it
 * works only on what earlier calls stored in the command. Most methods log errors and return null,
 * 0 or false, but validate returns the serialized exception.
 */
package galnofen.bridge.virtualitem;

import galnofen.android.CallbackContext;
import galnofen.android.virtualitem.FindVirtualItemsCommand;
import galnofen.android.virtualitem.VirtualItemType;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class FindVirtualItemsCommandBridge {

	/**
	 * The JSON must decode to a String array; for example, ["a","b"] becomes a two-element
	 * String[]. Deserialization runs before the lookup, so malformed JSON ends in the catch before
	 * the command is touched.
	 */
	public static String addVirtualItemIds___FindVirtualItemsCommand_String( long findVirtualItemsCommandObjectId, String virtualItemIds_json) {
		String 	r_result_json = null;
		try {
			java.lang.String[] virtualItemIds_obj = SerializationHelper.deserialize(virtualItemIds_json, new TypeToken<java.lang.String[]>(){});
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			// The command returned by addVirtualItemIds is what gets serialized, not the instance
			// looked up by id.
			FindVirtualItemsCommand r_result = findVirtualItemsCommand_obj.addVirtualItemIds(virtualItemIds_obj);
			r_result_json = SerializationHelper.serialize(r_result, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String addVirtualItemTypes___FindVirtualItemsCommand_VirtualItemType( long findVirtualItemsCommandObjectId, String virtualItemTypes_json) {
		String 	r_result_json = null;
		try {
			// The same order applies here: the types array is decoded first, and only then is the
			// command resolved and changed.
			VirtualItemType[] virtualItemTypes_obj = SerializationHelper.deserialize(virtualItemTypes_json, new TypeToken<VirtualItemType[]>(){});
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			FindVirtualItemsCommand r_result = findVirtualItemsCommand_obj.addVirtualItemTypes(virtualItemTypes_obj);
			r_result_json = SerializationHelper.serialize(r_result, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	/**
	 * Nothing is returned, so a failed lookup or a throwing execute shows up only in the log.
	 */
	public static void execute___Void( long findVirtualItemsCommandObjectId) {
		
		try {
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			 findVirtualItemsCommand_obj.execute();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		
	}
	
	public static String getCallbackContext___CallbackContext( long findVirtualItemsCommandObjectId) {
		String 	r_result_json = null;
		try {
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			CallbackContext r_result = findVirtualItemsCommand_obj.getCallbackContext();
			r_result_json = SerializationHelper.serialize(r_result, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static int getCallback___FindVirtualItemsCallback( long findVirtualItemsCommandObjectId) {
		int 	r_result = 0;
		try {
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			// The stored callback is serialized to an int, the counterpart of setCallback, which
			// takes an int id. 0 is returned when anything fails.
			r_result = SerializationHelper.serialize(findVirtualItemsCommand_obj.getCallback(), int.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result;
	}
	
	public static String getVirtualItemIds___String( long findVirtualItemsCommandObjectId) {
		String 	r_result_json = null;
		try {
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			// The stored ids go back as a JSON string, not as an array object.
			r_result_json = SerializationHelper.serialize(findVirtualItemsCommand_obj.getVirtualItemIds(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getVirtualItemTypes___VirtualItemType( long findVirtualItemsCommandObjectId) {
		String 	r_result_json = null;
		try {
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			r_result_json = SerializationHelper.serialize(findVirtualItemsCommand_obj.getVirtualItemTypes(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	/**
	 * false is also returned on failure, the same as a command that does not invoke all callbacks.
	 */
	public static boolean isInvokeAllCallbacks___boolean( long findVirtualItemsCommandObjectId) {
		boolean r_result = false;
		try {
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			r_result = findVirtualItemsCommand_obj.isInvokeAllCallbacks();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result;
	}
	
	public static String setCallbackContext___FindVirtualItemsCommand_CallbackContext( long findVirtualItemsCommandObjectId, String callbackContext_json) {
		String 	r_result_json = null;
		try {
			// The context JSON is decoded into a CallbackContext object before the command is
			// resolved.
			CallbackContext callbackContext_obj = SerializationHelper.deserialize(callbackContext_json, new TypeToken<CallbackContext>(){});
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			// The result is cast to FindVirtualItemsCommand. If another type came back, the
			// ClassCastException is caught and null is returned.
			FindVirtualItemsCommand r_result = (FindVirtualItemsCommand) findVirtualItemsCommand_obj.setCallbackContext(callbackContext_obj);
			r_result_json = SerializationHelper.serialize(r_result, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String setCallback___FindVirtualItemsCommand_FindVirtualItemsCallback( long findVirtualItemsCommandObjectId, int callbackObjectId) {
		String 	r_result_json = null;
		try {
			// The int id is turned into a FindVirtualItemsCallbackProxy through
			// SerializationHelper. The command's callback is therefore a proxy that relays search
			// results to native or Unity code as JSON.
			FindVirtualItemsCallbackProxy callback_obj = SerializationHelper.deserialize(callbackObjectId, new TypeToken<FindVirtualItemsCallbackProxy>(){});
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			FindVirtualItemsCommand r_result = findVirtualItemsCommand_obj.setCallback(callback_obj);
			r_result_json = SerializationHelper.serialize(r_result, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String setInvokeAllCallbacks___FindVirtualItemsCommand_boolean( long findVirtualItemsCommandObjectId, boolean isInvokeAllCallbacks) {
		String 	r_result_json = null;
		try {
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			// The boolean is passed straight through, without JSON decoding.
			FindVirtualItemsCommand r_result = findVirtualItemsCommand_obj.setInvokeAllCallbacks(isInvokeAllCallbacks);
			r_result_json = SerializationHelper.serialize(r_result, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String setVirtualItemIds___FindVirtualItemsCommand_String( long findVirtualItemsCommandObjectId, String virtualItemIds_json) {
		String 	r_result_json = null;
		try {
			java.lang.String[] virtualItemIds_obj = SerializationHelper.deserialize(virtualItemIds_json, new TypeToken<java.lang.String[]>(){});
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			FindVirtualItemsCommand r_result = findVirtualItemsCommand_obj.setVirtualItemIds(virtualItemIds_obj);
			r_result_json = SerializationHelper.serialize(r_result, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String setVirtualItemTypes___FindVirtualItemsCommand_VirtualItemType( long findVirtualItemsCommandObjectId, String virtualItemTypes_json) {
		String 	r_result_json = null;
		try {
			VirtualItemType[] virtualItemTypes_obj = SerializationHelper.deserialize(virtualItemTypes_json, new TypeToken<VirtualItemType[]>(){});
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			FindVirtualItemsCommand r_result = findVirtualItemsCommand_obj.setVirtualItemTypes(virtualItemTypes_obj);
			r_result_json = SerializationHelper.serialize(r_result, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String validate___void( long findVirtualItemsCommandObjectId) {
		// This initial value is returned unchanged when the lookup and validate complete without
		// throwing. Only the catch replaces it, with the serialized exception, so the caller
		// receives the failure's details instead of null.
		String r_result_json = "";
		try {
			FindVirtualItemsCommand findVirtualItemsCommand_obj = (FindVirtualItemsCommand) ObjectManager.getObject(findVirtualItemsCommandObjectId);
			assert (findVirtualItemsCommand_obj != null);
			findVirtualItemsCommand_obj.validate();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
			r_result_json = SerializationHelper.serializeThrownException(ex);
		} 
		return r_result_json;
	}
	
}
