/*
 * Exposes the static galnofen.android.AppStore API to native code, so no handles are involved.
 * Getters return null or false on failure; launchApp, login and logout take the current Activity
 * from Bridge and only log errors.
 */
package galnofen.bridge;

import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
 * The bridge for galnofen.android.AppStore to call from native layer
 */
public class AppStoreBridge {

    public static String getAppStoreId___String() {
        String retValue = null;

        try {
            retValue = galnofen.android.AppStore.getAppStoreId();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    public static String getName___String() {
        String retValue = null;

        try {
            retValue = galnofen.android.AppStore.getName();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

    /**
     * The App arrives as a serialized string and is rebuilt through a Gson TypeToken rather than
     * looked up in ObjectManager, so a handle from AppBridge cannot be passed here.
     */
    public static void launchApp___void_App(String app) {
        try {
            galnofen.android.App appInst = SerializationHelper.deserialize(app, new TypeToken<galnofen.android.App>(){});
            android.app.Activity activityInst = Bridge.getActivity();
            galnofen.android.AppStore.launchApp(appInst, activityInst);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }
    }

    public static void login___void() {
        try {
            // login and logout both need the Activity fetched at call time; any exception from
            // fetching it or from AppStore surfaces only in the log.
            android.app.Activity activityInst = Bridge.getActivity();
            galnofen.android.AppStore.login(activityInst);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }
    }

    public static void logout___void() {
        try {
            android.app.Activity activityInst = Bridge.getActivity();
            galnofen.android.AppStore.logout(activityInst);
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }
    }

    public static boolean supportsLoginLogout___boolean() {
        boolean retValue = false;

        try {
            retValue = galnofen.android.AppStore.supportsLoginLogout();
        } catch (Exception e) {
        	LogUtil.e("Exception:", e);
        }

        return retValue;
    }

}
