/*
 * Exposes the getters and the purchase action of a VirtualGood held in ObjectManager to a caller
 * that passes only a numeric object id. Each static method looks the object up by that id, casts
 * it, calls one VirtualGood method and returns either a plain value or a JSON string built by
 * SerializationHelper. No state is kept here: every call resolves the id again, so the id must
 * already be registered with ObjectManager before any method runs. Failures are logged and turned
 * into a default return value instead of being thrown.
 */
package galnofen.bridge.virtualgood;

import android.app.Activity;

import galnofen.android.virtualgood.VirtualGood;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

/**
 * Each method name gives the wrapped VirtualGood member and, after the triple underscore, the type
 * handed back to the other side; for example, getSeqNo___int returns a Java int. All methods share
 * one pattern: any exception, including a ClassCastException when the id belongs to another type,
 * is caught and logged, and the initial null, 0 or false is returned.
 */
public class VirtualGoodBridge {

	public static String getAnnotations___ArrayList( long virtualGoodObjectId) {
		// Null is returned unchanged if the lookup, the cast, the getter or the serialization
		// throws.
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			// The assert only checks when Java assertions are enabled. Without them, a null lookup
			// result reaches the getter call, throws NullPointerException and ends in the catch
			// below.
			assert (virtualGood_obj != null);
			// The method returns String, so the annotations list goes through SerializationHelper
			// and is not returned as an object.
			r_result_json = SerializationHelper.serialize(virtualGood_obj.getAnnotations(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getAppStoreLocalizedData___AppStoreLocalizedData( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = SerializationHelper.serialize(virtualGood_obj.getAppStoreLocalizedData(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getCargo___JSONObject( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = SerializationHelper.serialize(virtualGood_obj.getCargo(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getCategories___ArrayList( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = SerializationHelper.serialize(virtualGood_obj.getCategories(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getDescription___String( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			// The description is already a String, so it is returned as is, without the JSON
			// encoding the structured getters use.
			r_result_json = virtualGood_obj.getDescription();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getImage___ImageValue( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = SerializationHelper.serialize(virtualGood_obj.getImage(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getName___String( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = virtualGood_obj.getName();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getPriceAndCurrency___PriceAndCurrency( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = SerializationHelper.serialize(virtualGood_obj.getPriceAndCurrency(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static int getSeqNo___int( long virtualGoodObjectId) {
		// 0 is returned when the lookup or call fails, so the caller cannot tell a failure from a
		// real sequence number of 0.
		int r_result = 0;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result = virtualGood_obj.getSeqNo();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result;
	}
	
	public static String getSku___String( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = virtualGood_obj.getSku();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getVirtualGoodId___String( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = virtualGood_obj.getVirtualGoodId();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static String getVirtualItemBundle___VirtualItemBundle( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = SerializationHelper.serialize(virtualGood_obj.getVirtualItemBundle(), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
	public static boolean isVariableQuantity___boolean( long virtualGoodObjectId) {
		// false is also the failure value, the same as a good that is not variable-quantity.
		boolean r_result = false;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result = virtualGood_obj.isVariableQuantity();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result;
	}
	
	public static boolean isVisible___boolean( long virtualGoodObjectId) {
		boolean r_result = false;
		try {
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result = virtualGood_obj.isVisible();
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result;
	}
	
	public static String purchase___PurchaseVirtualGoodCommand( long virtualGoodObjectId) {
		String 	r_result_json = null;
		try {
			// The current Activity is taken from Bridge before the good is looked up and is passed
			// to purchase. The command object that purchase returns is then serialized to JSON for
			// the caller.
			Activity activity_obj = Bridge.getActivity();
			VirtualGood virtualGood_obj = (VirtualGood) ObjectManager.getObject(virtualGoodObjectId);
			assert (virtualGood_obj != null);
			r_result_json = SerializationHelper.serialize(virtualGood_obj.purchase(activity_obj), String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		} 
		return r_result_json;
	}
	
}
