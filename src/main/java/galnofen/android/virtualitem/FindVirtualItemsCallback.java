package galnofen.android.virtualitem;

import java.util.List;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link FindVirtualItemsCommand}.
 */
public interface FindVirtualItemsCallback extends Callback {

    /**
     * @param virtualItems the items found, or {@code null} on failure
     * @param callbackContext the context of the command's call
     * @param exception {@code null} on success
     */
    void onFindVirtualItems(List<VirtualItem> virtualItems, CallbackContext callbackContext,
            GalnofenException exception);
}
