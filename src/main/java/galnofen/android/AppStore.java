package galnofen.android;

import android.app.Activity;
import android.content.Context;

import galnofen.android.impl.GalnofenInternal;

/**
 * Integrate Galnofen with the App Store of your publishing app store.<br>
 *
 */
public class AppStore {

    /**
     * Get the appStore's id.
     * @return appStore's id
     */
    public static String getAppStoreId() {
        // Every method here forwards to the app store held by the GalnofenInternal singleton, so
        // each call depends on that instance being available.
        return GalnofenInternal.getInstance().getGalnofenServices().getAppStore().getAppStoreId();
    }

    /**
     * Get the appStore's name.
     * @return appStore's name
     */
    public static String getName() {
        return GalnofenInternal.getInstance().getGalnofenServices().getAppStore().getName();
    }

    /**
     * Launch the app
     * @param app object to launch
     * @param activity to be launched from
     */
    public static void launchApp(App app, Context activity) {
        // Takes any Context, not only an Activity, unlike login and logout.
        GalnofenInternal.getInstance().getGalnofenServices().getAppStore().launchApp(app, activity);
    }

    /**
     * Popup login dialog of Store
     * @param activity
     */
    public static void login(Activity activity) {
        GalnofenInternal.getInstance().getGalnofenServices().getAppStore().login(activity);
    }

    /**
     * Logout of the Store
     * @param activity
     */
    public static void logout(Activity activity) {
        GalnofenInternal.getInstance().getGalnofenServices().getAppStore().logout(activity);
    }

    /**
     * Call to check if your app can support login and logout
     * @return true/false
     */
    public static boolean supportsLoginLogout() {
        return GalnofenInternal.getInstance().getGalnofenServices().getAppStore().supportsLoginLogout();
    }

}
