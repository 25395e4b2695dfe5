/*
 * Validates a push setup before registering. checkDevice rejects platforms that are too old by
 * throwing. checkManifest reads the app's own package info and logs each required permission,
 * receiver or service that is not declared, without failing. Two private contains helpers compare
 * names against the arrays the package manager returns and treat a null array as empty.
 */
package galnofen.android.pushnotification.google.impl;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import galnofen.android.impl.util.Logger;
import galnofen.android.pushnotification.google.Receiver;
import galnofen.android.pushnotification.google.Service;

/**
 * Checks that the device and the app's manifest can receive Google push messages.
 */
public class Utility {

    private static final Logger LOGGER = new Logger(Utility.class, "GCM");

    /**
     * Each must appear among the manifest's requested permissions, compared as exact strings.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.WAKE_LOCK",
            "com.google.android.c2dm.permission.RECEIVE"
    };

    /**
     * @throws UnsupportedOperationException on devices older than Android 2.2, which have no
     * cloud messaging
     */
    public static void checkDevice(Context context) {
        // FROYO is API level 8; older devices stop here with an exception rather than a log line.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level "
                    + Build.VERSION_CODES.FROYO + " (current: " + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Logs an error for each permission, receiver or service the app's manifest lacks for
     * receiving push messages; registering still works without them.
     */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // The flags make the package manager fill requestedPermissions, receivers and
            // services; without a flag the matching array stays null and every entry would be
            // reported missing.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
            for (String permission : PERMISSIONS) {
                if (!contains(packageInfo.requestedPermissions, permission)) {
                    LOGGER.e("Manifest lacks uses-permission %s", permission);
                }
            }
            // Matched against the component's fully qualified class name, so a receiver declared
            // under another class name is reported missing.
            if (!contains(packageInfo.receivers, Receiver.class.getName())) {
                LOGGER.e("Manifest lacks receiver %s", Receiver.class.getName());
            }
            if (!contains(packageInfo.services, Service.class.getName())) {
                LOGGER.e("Manifest lacks service %s", Service.class.getName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Logged rather than thrown, like the other manifest checks.
            LOGGER.e("Could not read the manifest of " + packageName, e);
        }
    }

    /**
     * A null array counts as not containing the value; value itself must not be null, since equals
     * is called on it.
     */
    private static boolean contains(String[] values, String value) {
        if (values != null) {
            for (String v : values) {
                if (value.equals(v)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same check against component names; for example, a null receivers array gives false, and
     * the caller logs an error.
     */
    private static boolean contains(ComponentInfo[] components, String className) {
        if (components != null) {
            for (ComponentInfo component : components) {
                if (className.equals(component.name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
