/*
 * Lets native code read and change the type and subtype strings of a
 * galnofen.android.CustomApiException that ObjectManager holds under a long handle. Getters return
 * null on failure; setters change the retained object in place and report nothing back.
 */
package galnofen.bridge;

import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;

/**
 * The bridge for galnofen.android.CustomApiException to call from native layer
 */
public class CustomApiExceptionBridge {

    /**
     * null is returned both when the subtype is null and when the lookup or cast throws.
     */
    public static String getSubtype___String(long handle) {
        String retValue = null;

        try {
            galnofen.android.CustomApiException objectInst = (galnofen.android.CustomApiException) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getSubtype();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getType___String(long handle) {
        String retValue = null;

        try {
            galnofen.android.CustomApiException objectInst = (galnofen.android.CustomApiException) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getType();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * The native caller gets no result, so after a bad handle it stays unaware, with only a log
     * entry to show the failure.
     */
    public static void setSubtype___void_String(long handle, String subType) {
        try {
            galnofen.android.CustomApiException objectInst = (galnofen.android.CustomApiException) ObjectManager.getObject(handle);
            assert objectInst != null;
            objectInst.setSubtype(subType);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }
    }

    /**
     * Same pattern as setSubtype: failures are swallowed after logging.
     */
    public static void setType___void_String(long handle, String type) {
        try {
            galnofen.android.CustomApiException objectInst = (galnofen.android.CustomApiException) ObjectManager.getObject(handle);
            assert objectInst != null;
            objectInst.setType(type);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }
    }

}
