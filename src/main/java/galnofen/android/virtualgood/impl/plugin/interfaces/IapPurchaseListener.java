/*
 * Cancellation has its own method, separate from failure, and only the failure method carries an
 * exception.
 */
package galnofen.android.virtualgood.impl.plugin.interfaces;

import galnofen.android.GalnofenException;
import galnofen.android.virtualgood.impl.data.IapPurchase;

/**
 * Told by an IAP plugin how the store's purchase flow for one purchase ended.
 */
public interface IapPurchaseListener {

    void onIapCanceled(IapPurchase iapPurchase);

    void onIapFailed(IapPurchase iapPurchase, GalnofenException e);

    void onIapSuccess(IapPurchase iapPurchase);
}
