package galnofen.android;

import galnofen.android.impl.GalnofenInternal;

/**
 * Device ID information to help you target the specific device. Device IDs
 * include Installation ID, Advertising ID, and other identifiers.
 */
public class DeviceIdentifiers {

    /**
     * Gets the Advertising IDs.
     *
     * @return Advertising ID
     */
    public static DeviceIdentifier getAdvertisingId() {
        // All getters delegate to GalnofenInternal's static identifier holder; each returns a
        // DeviceIdentifier whose id may be null.
        return GalnofenInternal.getDeviceIdentifiers().getAdvertisingId();
    }

    /**
     * Gets the Android System ID of the device. This ID is a unique 64-bit
     * number stored on the device on the first boot up and remains constant for
     * the lifetime of the device. It is possible that the ID is erased if the
     * device undergoes a factory reset.
     *
     * @return Android ID
     */
    public static DeviceIdentifier getAndroidId() {
        return GalnofenInternal.getDeviceIdentifiers().getAndroidId();
    }

    /**
     * Gets the Installation ID.
     *
     * @return Gets the Installation ID. This is unique for each installation and
     *         will change if the installation changes. Weakly identified.
     */
    public static DeviceIdentifier getInstallationId() {
        return GalnofenInternal.getDeviceIdentifiers().getInstallId();
    }

    /**
     * Gets the Mac Address of the device. <br>
     * Requires: Manifest.permission.ACCESS_WIFI_STATE
     *
     * @return MAC address
     */
    public static DeviceIdentifier getMacAddress() {
        return GalnofenInternal.getDeviceIdentifiers().getMacAddress();
    }

    /**
     * Gets the ODIN-1 identifier of the device.
     *
     * @return ODIN-1 ID
     */
    public static DeviceIdentifier getOdin1() {
        return GalnofenInternal.getDeviceIdentifiers().getOdin1();
    }

    public static DeviceIdentifier getOpenUdid() {
        return GalnofenInternal.getDeviceIdentifiers().getOpenUdid();
    }

    /**
     * @return OS specific Serial Number of the device
     */
    public static DeviceIdentifier getSerialNo() {
        return GalnofenInternal.getDeviceIdentifiers().getSerialNo();
    }

    /**
     * Gets the Telephony Device ID, which is equivalent to IMEI or MEID.<br>
     * Requires: Manifest.permission.READ_PHONE_STATE
     *
     * @return Telephony IMEI ID
     */
    public static DeviceIdentifier getTelephonyDeviceId() {
        return GalnofenInternal.getDeviceIdentifiers().getTelephonyDeviceId();
    }
}
