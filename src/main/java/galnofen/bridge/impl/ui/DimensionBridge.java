/*
 * Creates Dimension objects for host code and reads their measurements. The three constructor
 * methods build a Dimension from a name, from a width and height, or from both. Each registers the
 * object with ObjectManager.retainObject and returns the new object id. The getters take that id
 * back, look up the object and return one value. Every failure is logged and yields 0, or 0.0 for
 * the aspect ratio.
 */
package galnofen.bridge.impl.ui;

import galnofen.android.impl.ui.Dimension;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;

public class DimensionBridge {
	public static long Dimension____String(String name) {
		// If the constructor or retainObject throws, this 0 is returned in place of an id.
		long result = 0;
		try {
			Dimension obj = new Dimension(name);
			// Retaining the object keeps it available by id, and that id is the handle every
			// getter below expects.
			long newObjectId = ObjectManager.retainObject(obj);
			result = newObjectId;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static long Dimension____String_int_int(String name, int width, int height) {
		long result = 0;
		try {
			Dimension obj = new Dimension(name, width, height);
			long newObjectId = ObjectManager.retainObject(obj);
			result = newObjectId;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static long Dimension____int_int(int width, int height) {
		long result = 0;
		try {
			Dimension obj = new Dimension(width, height);
			long newObjectId = ObjectManager.retainObject(obj);
			result = newObjectId;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static int getArea___int(long objectId) {
		int result = 0;
		try {
			Dimension obj = ObjectManager.getObject(objectId);
			assert obj != null;
			int mentionedFunctionResult = obj.getArea();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static double getAspectRatio___double(long objectId) {
		double result = 0.0;
		try {
			Dimension obj = ObjectManager.getObject(objectId);
			assert obj != null;
			double mentionedFunctionResult = obj.getAspectRatio();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static int getHeight___int(long objectId) {
		int result = 0;
		try {
			Dimension obj = ObjectManager.getObject(objectId);
			assert obj != null;
			int mentionedFunctionResult = obj.getHeight();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static int getWidth___int(long objectId) {
		int result = 0;
		try {
			Dimension obj = ObjectManager.getObject(objectId);
			assert obj != null;
			int mentionedFunctionResult = obj.getWidth();
			result = mentionedFunctionResult;
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
}
