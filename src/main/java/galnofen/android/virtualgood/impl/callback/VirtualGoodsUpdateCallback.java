package galnofen.android.virtualgood.impl.callback;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;

/**
 * Told on the system channel when an IAP plugin has finished refreshing the store details of the
 * virtual goods.
 */
public interface VirtualGoodsUpdateCallback extends Callback {

    /**
     * @param exception {@code null} when the details were refreshed (or need no refresh)
     */
    void onVirtualGoodsUpdate(GalnofenException exception);
}
