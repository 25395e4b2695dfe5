/*
 * Lets native code read the static device identifiers of galnofen.android.DeviceIdentifiers. Each
 * method calls one getter, converts the DeviceIdentifier it returns to a String with
 * SerializationHelper, and returns that String, or null after logging if the getter or the
 * conversion throws. No handles are involved, since each getter is static.
 */
package galnofen.bridge;

import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
 * The bridge for galnofen.android.DeviceIdentifiers to call from native layer
 */
public class DeviceIdentifiersBridge {

    /**
     * The DeviceIdentifier object is not passed across; native code receives only its serialized
     * String form.
     */
    public static String getAdvertisingId___DeviceIdentifier() {
        String retValue = null;

        try {
            retValue = SerializationHelper.serialize(galnofen.android.DeviceIdentifiers.getAdvertisingId(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * null is the failure value here and in each getter below.
     */
    public static String getAndroidId___DeviceIdentifier() {
        String retValue = null;

        try {
            retValue = SerializationHelper.serialize(galnofen.android.DeviceIdentifiers.getAndroidId(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * Each call reaches the static getter afresh, because the bridge keeps no cached value.
     */
    public static String getInstallationId___DeviceIdentifier() {
        String retValue = null;

        try {
            retValue = SerializationHelper.serialize(galnofen.android.DeviceIdentifiers.getInstallationId(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getMacAddress___DeviceIdentifier() {
        String retValue = null;

        try {
            retValue = SerializationHelper.serialize(galnofen.android.DeviceIdentifiers.getMacAddress(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getOdin1___DeviceIdentifier() {
        String retValue = null;

        try {
            retValue = SerializationHelper.serialize(galnofen.android.DeviceIdentifiers.getOdin1(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getOpenUdid___DeviceIdentifier() {
        String retValue = null;

        try {
            retValue = SerializationHelper.serialize(galnofen.android.DeviceIdentifiers.getOpenUdid(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getSerialNo___DeviceIdentifier() {
        String retValue = null;

        try {
            retValue = SerializationHelper.serialize(galnofen.android.DeviceIdentifiers.getSerialNo(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * Like the others, this method catches and logs any Exception raised while reading the
     * identifier, so no Exception from these getters reaches native code.
     */
    public static String getTelephonyDeviceId___DeviceIdentifier() {
        String retValue = null;

        try {
            retValue = SerializationHelper.serialize(galnofen.android.DeviceIdentifiers.getTelephonyDeviceId(), String.class);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

}
