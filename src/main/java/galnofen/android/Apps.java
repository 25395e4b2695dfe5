package galnofen.android;

import galnofen.android.impl.GalnofenInternal;

/**
 * Manage apps on the cloud. Allows you to query or find applications on the Galnofen cloud.

 */
public class Apps {

    /**
     * Creates a {@link galnofen.android.FindAppsCommand} object.
     * @param appIds Specific Galnofen appIds to search for.
     * @return FindAppsCommand
     *
     * Cloud features:<br>
     * The object is retrieved from local storage. Objects not found there <br>
     * are fetched from the cloud when execute() is called.
     *
     * <pre>
     * {@code
     * Apps.find("01-10287b7b-412f-891b-0180-80e18b5c9db8",
     *     "07-65780kfks-56lk-67jk-0560-elk4dk6kskgfh")
     *     .setInvokeAllCallbacks(true)
     *     .setCallback(new FindAppsCallback() {
     *         public void onFindApps(App[] apps, List<App> cachedApps, CallbackContext callbackContext, Throwable exception) {
     *             //Breakpoint
     *         }
     *     })
     *     .execute();
     * }
     * </pre>
     */
    public static FindAppsCommand find(String... appIds)
    {
        // Only builds the command; nothing is looked up until execute() is called, and an empty
        // appIds list fails validation there.
        return new FindAppsCommand(GalnofenInternal.getInstance(), appIds);
    }

}
