package galnofen.android.virtualgood.impl.plugin.interfaces;

import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.virtualgood.VirtualGoodsException;
import galnofen.android.virtualgood.impl.data.IapAppStoreLocalizedData;
import galnofen.android.virtualgood.impl.data.IapPurchase;
import galnofen.android.virtualgood.impl.data.IapRedeem;
import galnofen.android.virtualgood.impl.data.IapRestore;
import galnofen.android.virtualgood.impl.data.IapTransaction;

/**
 * A plugin that sells virtual goods through an app store's billing service.
 */
public interface IapPlugin extends Plugin {

    /**
     * Finishes a purchase after the server has verified it, e.g. by consuming it.
     */
    void confirmPurchase(IapTransaction transaction);

    /**
     * Finishes redeemed purchases after the server has recorded them.
     */
    void confirmRedeem(IapRedeem redeem);

    /**
     * Consumes the owned consumables so the store can sell them again.
     */
    void consumePackages();

    /**
     * @param sku the app sku
     * @return the store's localized details of the good, or {@code null} when none are known
     */
    IapAppStoreLocalizedData getIapAppStoreInfo(String sku);

    /**
     * @param sku the app sku
     * @return the app store sku it maps to, or {@code null}
     */
    String getSku(String sku);

    /**
     * @return whether the plugin can take purchases now
     */
    boolean isPurchaseReady();

    /**
     * Starts the store's purchase flow; the outcome goes to the purchase's listener.
     */
    void requestPurchase(IapPurchase iapPurchase) throws VirtualGoodsException;

    /**
     * Looks up the owned goods; the outcome goes to the restore's listener.
     */
    void restorePurchase(IapRestore iapRestore);

    /**
     * Refreshes the store details of the goods; the outcome goes to VirtualGoodsUpdateCallback on
     * the system channel.
     */
    void updateProductDetails();
}
