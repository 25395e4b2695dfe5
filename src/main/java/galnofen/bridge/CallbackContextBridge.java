/*
 * Lets native code create and use galnofen.android.CallbackContext objects, which offer a map-like
 * API of String keys and values. The two constructor methods register the new object with
 * ObjectManager and return its handle, which each instance method then takes as its first argument
 * to find the object again. Collection, set and JSON results are converted to Strings by
 * SerializationHelper before crossing. Only bindToCargo reports failures back, as a serialized
 * exception string; each other method logs the exception and returns a default of 0, false or
 * null.
 */
package galnofen.bridge;

import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
 * The bridge for galnofen.android.CallbackContext to call from native layer
 */
public class CallbackContextBridge {

    /**
     * The JSON text is parsed into an org.json.JSONObject through SerializationHelper and passed
     * to the constructor; the returned handle stays 0 if parsing or construction throws, so 0
     * means no object was retained.
     */
    public static long CallbackContext____JSONObject(String jsonData) {
        long retValue = 0;

        try {
            org.json.JSONObject jsonObj = SerializationHelper.deserialize(jsonData, new TypeToken<org.json.JSONObject>(){});
            retValue = ObjectManager.retainObject(new galnofen.android.CallbackContext(jsonObj));
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * Creates a CallbackContext with the no-argument constructor and retains it; as above, 0 means
     * creation failed.
     */
    public static long CallbackContext___void() {
        long retValue = 0;

        try {
            retValue = ObjectManager.retainObject(new galnofen.android.CallbackContext());
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * Static, so no handle is taken: both arguments are deserialized, and the CallbackContext is
     * rebuilt from its serialized form rather than resolved from ObjectManager.
     */
    public static String bindToCargo___void_JSONObject_CallbackContext(String jsonArray, String object) {
    	// An empty string means success; on failure it holds the exception serialized by
    	// SerializationHelper.serializeThrownException, so native code can see what failed.
    	String errorString = "";
        try {
            org.json.JSONObject jsonArrayObj = SerializationHelper.deserialize(jsonArray, new TypeToken<org.json.JSONObject>(){});
            galnofen.android.CallbackContext objectObj = SerializationHelper.deserialize(object, new TypeToken<galnofen.android.CallbackContext>(){});
            galnofen.android.CallbackContext.bindToCargo(jsonArrayObj, objectObj);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        	errorString = SerializationHelper.serializeThrownException(e);
        }

        return errorString;
    }

    /**
     * clear returns nothing, so a bad handle is visible only in the log.
     */
    public static void clear___void(long handle) {
        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            objectInst.clear();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }
    }

    /**
     * containsKey and containsValue return false both when the entry is absent and when the handle
     * lookup or call throws.
     */
    public static boolean containsKey___boolean_String(long handle, String value) {
        boolean retValue = false;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.containsKey(value);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static boolean containsValue___boolean_String(long handle, String value) {
        boolean retValue = false;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.containsValue(value);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * The entry set is serialized to a single String whose layout is decided by
     * SerializationHelper.
     */
    public static String entrySet___Set(long handle) {
        String retValue = null;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = SerializationHelper.serialize(objectInst.entrySet(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * A null result can mean a missing key, a stored null or a failed lookup; the bridge does not
     * tell them apart.
     */
    public static String get___String_String(long handle, String key) {
        String retValue = null;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.get(key);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static boolean isEmpty___boolean(long handle) {
        boolean retValue = false;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.isEmpty();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String keySet___Set(long handle) {
        String retValue = null;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = SerializationHelper.serialize(objectInst.keySet(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * Whatever CallbackContext.put returns is passed straight back; null is also the failure
     * result.
     */
    public static String put___String_String_String(long handle, String key, String value) {
        String retValue = null;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.put(key, value);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String remove___String_String(long handle, String key) {
        String retValue = null;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.remove(key);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * 0 is returned on failure, the same as for an empty context.
     */
    public static int size___int(long handle) {
        int retValue = 0;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.size();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * The JSONObject from toJson is turned into text by SerializationHelper, so native code
     * receives JSON as a String.
     */
    public static String toJson___JSONObject(long handle) {
        String retValue = null;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = SerializationHelper.serialize(objectInst.toJson(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String values___Collection(long handle) {
        String retValue = null;

        try {
            galnofen.android.CallbackContext objectInst = (galnofen.android.CallbackContext) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = SerializationHelper.serialize(objectInst.values(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

}
