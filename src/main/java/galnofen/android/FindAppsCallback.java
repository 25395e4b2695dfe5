package galnofen.android;

import java.util.ArrayList;

/**
 * Receives the result of a {@link FindAppsCommand}.
 */
public interface FindAppsCallback extends Callback {

    /**
     * @param apps the apps found, or {@code null} on failure
     * @param command the command fetching the next page, or {@code null} on the last page
     * @param callbackContext the context of the command's call
     * @param exception {@code null} on success
     */
    void onFindApps(ArrayList<App> apps, FindAppsCommand command, CallbackContext callbackContext,
            GalnofenException exception);
}
