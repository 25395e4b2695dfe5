/*
 * Lets native code read launch statistics from a galnofen.android.AppLaunchInfo identified by an
 * ObjectManager handle, returning primitives so no object crosses the boundary; failures are
 * logged and replaced by 0 or false.
 */
package galnofen.bridge;

import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

/**
 * The bridge for galnofen.android.AppLaunchInfo to call from native layer
 */
public class AppLaunchInfoBridge {

    /**
     * The Date is flattened to a long by SerializationHelper; on failure the result stays 0, which
     * the caller cannot tell apart from a real serialized value of 0.
     */
    public static long getPreviousLaunchDate___Date(long handle) {
        long retValue = 0;

        try {
            galnofen.android.AppLaunchInfo objectInst = (galnofen.android.AppLaunchInfo) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = SerializationHelper.serialize(objectInst.getPreviousLaunchDate(), long.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static long getTotalLaunches___long(long handle) {
        long retValue = 0;

        try {
            galnofen.android.AppLaunchInfo objectInst = (galnofen.android.AppLaunchInfo) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getTotalLaunches();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * false doubles as the failure value, so a lookup error reads the same as no crash.
     */
    public static boolean isPreviousSessionCrashed___boolean(long handle) {
        boolean retValue = false;

        try {
            galnofen.android.AppLaunchInfo objectInst = (galnofen.android.AppLaunchInfo) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.isPreviousSessionCrashed();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

}
