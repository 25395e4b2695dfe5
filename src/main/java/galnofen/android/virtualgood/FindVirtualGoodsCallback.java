package galnofen.android.virtualgood;

import java.util.List;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link FindVirtualGoodsCommand}.
 */
public interface FindVirtualGoodsCallback extends Callback {

    /**
     * @param virtualGoods the goods found, sorted by their order; {@code null} or empty on failure
     * @param callbackContext the context of the command's call
     * @param exception {@code null} on success
     */
    void onFindVirtualGoods(List<VirtualGood> virtualGoods, CallbackContext callbackContext,
            GalnofenException exception);
}
