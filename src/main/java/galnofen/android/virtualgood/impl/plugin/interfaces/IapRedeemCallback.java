/*
 * Extends Callback, unlike the purchase and restore listeners, so it can be added to the callback
 * center's channels.
 */
package galnofen.android.virtualgood.impl.plugin.interfaces;

import galnofen.android.Callback;
import galnofen.android.virtualgood.impl.data.IapRedeem;

/**
 * Told through the callback center when an IAP plugin finds redeemed (promo code) purchases.
 */
public interface IapRedeemCallback extends Callback {

    void onIapRedeemFailed(IapRedeem iapRedeem);

    void onIapRedeemSuccess(IapRedeem iapRedeem);
}
