/*
 * Builds VirtualItemAndQuantity pairs from JSON and reads them back by id. The constructor method
 * deserializes the item, creates the pair, registers it with ObjectManager.retainObject and
 * returns the resulting id. The two getters take that id, look the pair up again and return the
 * quantity as an int or the item as JSON.
 */
package galnofen.bridge.virtualitem;

import galnofen.android.virtualitem.VirtualItem;
import galnofen.android.virtualitem.VirtualItemAndQuantity;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class VirtualItemAndQuantityBridge {

	public static long VirtualItemAndQuantity____VirtualItem_int(String virtualItem_json,int quantity) {
		// 0 is returned if deserialization, construction or retaining throws.
		long objId = 0;
		try {
			VirtualItem virtualItem_obj = SerializationHelper.deserialize(virtualItem_json, new TypeToken<VirtualItem>(){});
			// The quantity is not checked here; it goes to the constructor exactly as the caller
			// passed it.
			VirtualItemAndQuantity r_result = new VirtualItemAndQuantity(virtualItem_obj,quantity);
			objId = ObjectManager.retainObject(r_result);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return objId;
	}
	
	public static int getQuantity___int( long virtualItemAndQuantityObjectId) {
		int 	r_result = 0;
		try {
			VirtualItemAndQuantity virtualItemAndQuantity_obj = (VirtualItemAndQuantity) ObjectManager.getObject(virtualItemAndQuantityObjectId);
			assert (virtualItemAndQuantity_obj != null);
			r_result = virtualItemAndQuantity_obj.getQuantity();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result;
	}
	
	public static String getVirtualItem___VirtualItem( long virtualItemAndQuantityObjectId) {
		String 	r_result_json = null;
		try {
			VirtualItemAndQuantity virtualItemAndQuantity_obj = (VirtualItemAndQuantity) ObjectManager.getObject(virtualItemAndQuantityObjectId);
			assert (virtualItemAndQuantity_obj != null);
			VirtualItem r_result = virtualItemAndQuantity_obj.getVirtualItem();
			r_result_json = SerializationHelper.serialize(r_result, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
}
