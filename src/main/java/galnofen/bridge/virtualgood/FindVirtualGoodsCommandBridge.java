/*
 * Lets a caller that holds a FindVirtualGoodsCommand only as a long handle configure, validate and
 * run it. Each entry looks the command up through ObjectManager.getObject, deserializes any string
 * or int argument with SerializationHelper and calls the matching command method. Results are
 * serialized back to strings; setters and adders return the serialized command they get back, so
 * the caller sees its updated state. Every entry logs exceptions and returns a default, but
 * validate returns the serialized exception, so it is the way to learn why a command is rejected
 * before execute hands it to ThreadHelper.
 */
package galnofen.bridge.virtualgood;

import galnofen.android.CallbackContext;
import galnofen.android.virtualgood.FindVirtualGoodsCallback;
import galnofen.android.virtualgood.FindVirtualGoodsCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import galnofen.bridgehelper.ThreadHelper;
import com.google.gson.reflect.TypeToken;

public class FindVirtualGoodsCommandBridge {
	
    public static String addCategories___FindVirtualGoodsCommand_String(long objectId, String categories) {
        String out = null;
        try {
            // The argument is deserialized before the lookup, so a malformed categories string
            // fails here and leaves the command untouched; on any failure the method returns null.
            String[] resolvedArg0 = (String[])SerializationHelper.deserialize(categories, new TypeToken<String[]>(){});
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            // Assertions run only when they are enabled; otherwise a missing object makes the next
            // call throw NullPointerException, which the catch logs, and null is returned.
            assert(calleeObj != null);
            FindVirtualGoodsCommand returnObj = (FindVirtualGoodsCommand)calleeObj.addCategories(resolvedArg0);
            // The serialized command comes back rather than a new handle, so the caller keeps
            // using its original objectId for further calls.
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    /**
     * As with addCategories, skus must deserialize into a String[]; a null return means
     * deserializing, the lookup or addSkus failed.
     */
    public static String addSkus___FindVirtualGoodsCommand_String(long objectId, String skus) {
        String out = null;
        try {
            String[] resolvedArg0 = (String[])SerializationHelper.deserialize(skus, new TypeToken<String[]>(){});
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            FindVirtualGoodsCommand returnObj = (FindVirtualGoodsCommand)calleeObj.addSkus(resolvedArg0);
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String addVirtualGoodIds___FindVirtualGoodsCommand_String(long objectId, String virtualGoodIds) {
        String out = null;
        try {
            // The same parse-then-lookup order applies, so a bad virtualGoodIds string leaves the
            // command unchanged.
            String[] resolvedArg0 = (String[])SerializationHelper.deserialize(virtualGoodIds, new TypeToken<String[]>(){});
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            FindVirtualGoodsCommand returnObj = (FindVirtualGoodsCommand)calleeObj.addVirtualGoodIds(resolvedArg0);
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    /**
     * Returns nothing, so the caller gets no sign of failure; errors in the lookup or in
     * scheduling are only logged.
     */
    public static void execute___Void(long objectId) {
        try {
            // final lets the anonymous Runnable capture the command; the lookup runs on the
            // calling thread, before anything is handed to ThreadHelper.
            final FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            // execute itself runs inside the Runnable given to ThreadHelper.runOnUiThreadASync, so
            // its outcome reaches the caller through the configured callback and not as a return
            // value here.
            ThreadHelper.runOnUiThreadASync(new Runnable() {
                @Override
                public void run() {
                    calleeObj.execute();
                }
            });

        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
    }

    /**
     * null is returned whenever the lookup or serializing throws.
     */
    public static String getCallbackContext___CallbackContext(long objectId) {
        String out = null;
        try {
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            CallbackContext returnObj = (CallbackContext)calleeObj.getCallbackContext();
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static int getCallback___FindVirtualGoodsCallback(long objectId) {
        // Returns 0 on failure; otherwise the callback is serialized to an int rather than a
        // string, matching the int argument that setCallback accepts.
        int out = 0;
        try {
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            FindVirtualGoodsCallback returnObj = (FindVirtualGoodsCallback)calleeObj.getCallback();
            out = SerializationHelper.serialize(returnObj, int.class).intValue();
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String getCategories___String(long objectId) {
        String out = null;
        try {
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            // The filter array is serialized with the same helper whose deserialize the setters
            // and adders use on their arguments.
            String[] returnObj = (String[])calleeObj.getCategories();
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String getSkus___String(long objectId) {
        String out = null;
        try {
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            String[] returnObj = (String[])calleeObj.getSkus();
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String getVirtualGoodIds___String(long objectId) {
        String out = null;
        try {
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            String[] returnObj = (String[])calleeObj.getVirtualGoodIds();
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static boolean isInvokeAllCallbacks___boolean(long objectId) {
        // Defaults to false on failure, which cannot be told apart from a real false result.
        boolean out = false;
        try {
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            boolean returnObj = calleeObj.isInvokeAllCallbacks();
            out = returnObj;
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String setCallbackContext___FindVirtualGoodsCommand_CallbackContext(long objectId, String context) {
        String out = null;
        try {
            // The context arrives serialized and is rebuilt as a CallbackContext before the
            // command is looked up, so a malformed string fails without touching the command.
            CallbackContext resolvedArg0 = (CallbackContext)SerializationHelper.deserialize(context, new TypeToken<CallbackContext>(){});
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            FindVirtualGoodsCommand returnObj = (FindVirtualGoodsCommand)calleeObj.setCallbackContext(resolvedArg0);
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String setCallback___FindVirtualGoodsCommand_FindVirtualGoodsCallback(long objectId, int callback) {
        String out = null;
        try {
            // The int callback is deserialized as a FindVirtualGoodsCallbackProxy, so the
            // command's callback is that proxy, whose onFindVirtualGoods forwards results across
            // the bridge with its callbackId().
            FindVirtualGoodsCallback resolvedArg0 = (FindVirtualGoodsCallback)SerializationHelper.deserialize(callback, new TypeToken<FindVirtualGoodsCallbackProxy>(){});
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            FindVirtualGoodsCommand returnObj = (FindVirtualGoodsCommand)calleeObj.setCallback(resolvedArg0);
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    /**
     * Returns the serialized command after setCategories, or null if the categories string, the
     * lookup or the call fails.
     */
    public static String setCategories___FindVirtualGoodsCommand_String(long objectId, String categories) {
        String out = null;
        try {
            String[] resolvedArg0 = (String[])SerializationHelper.deserialize(categories, new TypeToken<String[]>(){});
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            FindVirtualGoodsCommand returnObj = (FindVirtualGoodsCommand)calleeObj.setCategories(resolvedArg0);
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    /**
     * invokeAll is a primitive boolean, so unlike the arguments of the other setters it needs no
     * deserializing.
     */
    public static String setInvokeAllCallbacks___FindVirtualGoodsCommand_boolean(long objectId, boolean invokeAll) {
        String out = null;
        try {
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            FindVirtualGoodsCommand returnObj = (FindVirtualGoodsCommand)calleeObj.setInvokeAllCallbacks(invokeAll);
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String setSkus___FindVirtualGoodsCommand_String(long objectId, String skus) {
        String out = null;
        try {
            String[] resolvedArg0 = (String[])SerializationHelper.deserialize(skus, new TypeToken<String[]>(){});
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            FindVirtualGoodsCommand returnObj = (FindVirtualGoodsCommand)calleeObj.setSkus(resolvedArg0);
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String setVirtualGoodIds___FindVirtualGoodsCommand_String(long objectId, String virtualGoodIds) {
        String out = null;
        try {
            String[] resolvedArg0 = (String[])SerializationHelper.deserialize(virtualGoodIds, new TypeToken<String[]>(){});
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            FindVirtualGoodsCommand returnObj = (FindVirtualGoodsCommand)calleeObj.setVirtualGoodIds(resolvedArg0);
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    // Returns an empty string on success, or the serialized exception on failure.
    public static String validate___void(long objectId) {
        String out = null;
        try {
            FindVirtualGoodsCommand calleeObj = (FindVirtualGoodsCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            calleeObj.validate();
            out = "";
        } catch(Exception ex) {

            LogUtil.e("Exception:", ex);
            // A null or wrong-type lookup result also throws and lands here, so it is reported as
            // a serialized exception just like a validation failure.
            out = SerializationHelper.serializeThrownException(ex);
        }
        return out;
    }

}
