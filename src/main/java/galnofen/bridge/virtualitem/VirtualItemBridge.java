/*
 * Reads the fields of a VirtualItem registered in ObjectManager for a caller that supplies its
 * numeric id. Each method resolves the id and calls one getter. Plain strings are returned
 * directly, structured values such as cargo and image are serialized to JSON, and the item type is
 * converted to an int. Errors are logged and yield null or 0.
 */
package galnofen.bridge.virtualitem;

import galnofen.android.virtualitem.VirtualItem;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

public class VirtualItemBridge {

	public static String getCargo___JSONObject( long virtualItemObjectId) {
		String 	r_result_json = null;
		try {
			VirtualItem virtualItem_obj = (VirtualItem) ObjectManager.getObject(virtualItemObjectId);
			// If the lookup gives null and assertions are off, the getter call throws and null
			// comes back through the catch.
			assert (virtualItem_obj != null);
			r_result_json = SerializationHelper.serialize(virtualItem_obj.getCargo(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getDescription___String( long virtualItemObjectId) {
		String 	r_result_json = null;
		try {
			VirtualItem virtualItem_obj = (VirtualItem) ObjectManager.getObject(virtualItemObjectId);
			assert (virtualItem_obj != null);
			// Name, description and id are already Strings and are returned without JSON encoding,
			// unlike cargo and image.
			r_result_json = virtualItem_obj.getDescription();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getImage___ImageValue( long virtualItemObjectId) {
		String 	r_result_json = null;
		try {
			VirtualItem virtualItem_obj = (VirtualItem) ObjectManager.getObject(virtualItemObjectId);
			assert (virtualItem_obj != null);
			r_result_json = SerializationHelper.serialize(virtualItem_obj.getImage(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getName___String( long virtualItemObjectId) {
		String 	r_result_json = null;
		try {
			VirtualItem virtualItem_obj = (VirtualItem) ObjectManager.getObject(virtualItemObjectId);
			assert (virtualItem_obj != null);
			r_result_json = virtualItem_obj.getName();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static int getType___VirtualItemType( long virtualItemObjectId) {
		int r_result = 0;
		try {
			VirtualItem virtualItem_obj = (VirtualItem) ObjectManager.getObject(virtualItemObjectId);
			assert (virtualItem_obj != null);
			galnofen.android.virtualitem.VirtualItemType r_result_obj = virtualItem_obj.getType();
			// The VirtualItemType value is converted to an int by SerializationHelper so it can
			// cross as a primitive. 0 is also the failure result, so it may coincide with the code
			// of a real type.
			r_result = SerializationHelper.serialize(r_result_obj, int.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result;
	}
	
	public static String getVirtualItemId___String( long virtualItemObjectId) {
		String 	r_result_json = null;
		try {
			VirtualItem virtualItem_obj = (VirtualItem) ObjectManager.getObject(virtualItemObjectId);
			assert (virtualItem_obj != null);
			r_result_json = virtualItem_obj.getVirtualItemId();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
}
