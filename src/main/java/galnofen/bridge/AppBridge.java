/*
 * Gives native code read access to a galnofen.android.App and a way to launch it, where native
 * code names the App by a long handle that ObjectManager maps back to the Java object. Every
 * method follows the same path: look up the handle, cast it, call one App method and return its
 * value, with Uri results first turned into Strings by SerializationHelper. Any Exception,
 * including a ClassCastException from a handle of another type, is logged through LogUtil and
 * swallowed, so the caller sees null or, for launch, nothing.
 */
package galnofen.bridge;

import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

/**
 * The bridge for galnofen.android.App to call from native layer
 */
public class AppBridge {

    /**
     * With assertions disabled, a null lookup fails later as a NullPointerException and yields
     * null; with them enabled, the AssertionError is an Error rather than an Exception and escapes
     * this catch.
     */
    public static String getAppId___String(long handle) {
        String retValue = null;

        try {
            galnofen.android.App objectInst = (galnofen.android.App) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getAppId();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getAppStoreId___String(long handle) {
        String retValue = null;

        try {
            galnofen.android.App objectInst = (galnofen.android.App) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getAppStoreId();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getAppUrl___Uri(long handle) {
        String retValue = null;

        try {
            galnofen.android.App objectInst = (galnofen.android.App) ObjectManager.getObject(handle);
            assert objectInst != null;
            // The Uri is handed to SerializationHelper with String.class as target, so native code
            // gets text; the ___Uri suffix only records the Java return type.
            retValue = SerializationHelper.serialize(objectInst.getAppUrl(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getImageUrl___Uri(long handle) {
        String retValue = null;

        try {
            galnofen.android.App objectInst = (galnofen.android.App) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = SerializationHelper.serialize(objectInst.getImageUrl(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getName___String(long handle) {
        String retValue = null;

        try {
            galnofen.android.App objectInst = (galnofen.android.App) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getName();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getPackageName___String(long handle) {
        String retValue = null;

        try {
            galnofen.android.App objectInst = (galnofen.android.App) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getPackageName();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static void launch___void(long handle) {
        try {
            // The Activity comes from Bridge at call time, before the handle is resolved, so
            // launch gets whatever Activity Bridge currently returns.
            android.app.Activity activityInst = Bridge.getActivity();
            galnofen.android.App objectInst = (galnofen.android.App) ObjectManager.getObject(handle);
            assert objectInst != null;
            objectInst.launch(activityInst);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }
    }

}
