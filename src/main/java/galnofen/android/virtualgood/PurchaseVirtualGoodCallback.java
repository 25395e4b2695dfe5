package galnofen.android.virtualgood;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the outcome of a {@link PurchaseVirtualGoodCommand}.
 */
public interface PurchaseVirtualGoodCallback extends Callback {

    /**
     * @param virtualGood the good purchased, or {@code null} when it could not be resolved
     * @param callbackContext the context of the command's call
     * @param exception {@code null} on success, a {@link PurchaseCancelledException} when the user
     *        cancelled, another {@link GalnofenException} when the purchase failed
     */
    void onPurchaseVirtualGood(VirtualGood virtualGood, CallbackContext callbackContext,
            GalnofenException exception);
}
