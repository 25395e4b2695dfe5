package galnofen.android.virtualgood;

import java.util.List;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link RestoreVirtualGoodsCommand}.
 */
public interface RestoreVirtualGoodsCallback extends Callback {

    /**
     * @param restoredVirtualGoods the goods restored; empty or {@code null} on failure
     * @param callbackContext the context of the command's call
     * @param exception {@code null} on success
     */
    void onRestoreVirtualGoods(List<VirtualGood> restoredVirtualGoods, CallbackContext callbackContext,
            GalnofenException exception);
}
