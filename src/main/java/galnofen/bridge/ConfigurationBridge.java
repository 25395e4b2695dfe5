/*
 * Gives native code read-only access to a galnofen.android.Configuration held in ObjectManager
 * under a long handle. Each getter resolves and casts the handle, reads one value and returns it,
 * defaulting to 0 or null when any step throws.
 */
package galnofen.bridge;

import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

/**
 * The bridge for galnofen.android.Configuration to call from native layer
 */
public class ConfigurationBridge {

    /**
     * The AgeRating is converted to an int by SerializationHelper; 0 comes back both on failure
     * and for any rating that serializes to 0.
     */
    public static int getAgeRating___AgeRating(long handle) {
        int retValue = 0;

        try {
            galnofen.android.Configuration objectInst = (galnofen.android.Configuration) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = SerializationHelper.serialize(objectInst.getAgeRating(), int.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getAppId___String(long handle) {
        String retValue = null;

        try {
            galnofen.android.Configuration objectInst = (galnofen.android.Configuration) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getAppId();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * The string from getAppSecret is returned as-is, with no conversion step.
     */
    public static String getAppSecret___String(long handle) {
        String retValue = null;

        try {
            galnofen.android.Configuration objectInst = (galnofen.android.Configuration) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getAppSecret();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * getBundledEnvars already yields a String, so no SerializationHelper step is needed here,
     * unlike the AgeRating getter.
     */
    public static String getBundledEnvars___String(long handle) {
        String retValue = null;

        try {
            galnofen.android.Configuration objectInst = (galnofen.android.Configuration) ObjectManager.getObject(handle);
            assert objectInst != null;
            retValue = objectInst.getBundledEnvars();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

}
