package galnofen.android.impl.app;

import galnofen.android.App;
import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link FindOneAppCommand}.
 */
public interface FindOneAppCallback
        extends
            Callback
{
    /**
     * @param app the app found, or {@code null} on failure
     * @param callbackContext the context of the command's call
     * @param exception {@code null} on success
     */
    void onFindOneApp(App app,
                      CallbackContext callbackContext,
                      GalnofenException exception);
}
