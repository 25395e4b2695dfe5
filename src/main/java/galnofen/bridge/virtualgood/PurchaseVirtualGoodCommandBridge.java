/*
 * Gives a caller that holds a PurchaseVirtualGoodCommand as a long handle access to it. The caller
 * can read and set the context, read the target good, validate the command and then execute it on
 * the UI thread through ThreadHelper. Arguments are deserialized with SerializationHelper and
 * results are serialized back to strings. Every entry logs exceptions and returns a default
 * instead of throwing.
 */
package galnofen.bridge.virtualgood;

import galnofen.android.CallbackContext;
import galnofen.android.virtualgood.PurchaseVirtualGoodCommand;
import galnofen.android.virtualgood.VirtualGood;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import galnofen.bridgehelper.ThreadHelper;
import com.google.gson.reflect.TypeToken;

public class PurchaseVirtualGoodCommandBridge {
	
    /**
     * Returns nothing, so failures in the lookup or in scheduling are only logged; validate is the
     * entry that reports errors back to the caller.
     */
    public static void execute___Void(long objectId) {
        try {
            // The command is final so the Runnable can capture it; the lookup happens on the
            // calling thread before ThreadHelper schedules execute.
            final PurchaseVirtualGoodCommand calleeObj = (PurchaseVirtualGoodCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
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

    public static String getCallbackContext___CallbackContext(long objectId) {
        String out = null;
        try {
            PurchaseVirtualGoodCommand calleeObj = (PurchaseVirtualGoodCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            CallbackContext returnObj = (CallbackContext)calleeObj.getCallbackContext();
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String getVirtualGood___VirtualGood(long objectId) {
        String out = null;
        try {
            PurchaseVirtualGoodCommand calleeObj = (PurchaseVirtualGoodCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            // The good is returned in serialized form rather than as a handle; null means the
            // lookup or serializing threw.
            VirtualGood returnObj = (VirtualGood)calleeObj.getVirtualGood();
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String setCallbackContext___PurchaseVirtualGoodCommand_CallbackContext(long objectId, String context) {
        String out = null;
        try {
            // The context is deserialized first, so a malformed string fails before the command is
            // touched.
            CallbackContext resolvedArg0 = (CallbackContext)SerializationHelper.deserialize(context, new TypeToken<CallbackContext>(){});
            PurchaseVirtualGoodCommand calleeObj = (PurchaseVirtualGoodCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            PurchaseVirtualGoodCommand returnObj = (PurchaseVirtualGoodCommand)calleeObj.setCallbackContext(resolvedArg0);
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
            PurchaseVirtualGoodCommand calleeObj = (PurchaseVirtualGoodCommand)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            calleeObj.validate();
            out = "";
        } catch(Exception ex) {

            LogUtil.e("Exception:", ex);
            // A null or wrong-type lookup result also throws and ends up here, where it is
            // reported the same way as a failed validate.
            out = SerializationHelper.serializeThrownException(ex);
        }
        return out;
    }

}
