/*
 * Shared groundwork for in-app purchase plugins: it translates between app SKUs and app-store SKUs
 * through the SKU mappings in the plugin's envars, keeps an in-memory table of purchases, and
 * drives the common start of a purchase. requestPurchase resolves the store SKU, saves the
 * transaction through the purchase's IapStore, and moves it to Checkout only once isPurchaseReady
 * allows it. updateProductDetails reads envars flags to decide whether to call the subclass's
 * updateSkuDetails or report an update at once. The lookup helpers log failures and return null,
 * false or an empty list instead of throwing.
 */
package galnofen.android.virtualgood.impl.plugin;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.ModuleNotFoundException;
import galnofen.android.impl.modules.VirtualGoodModule;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.Mappings;
import galnofen.android.impl.util.ReverseMappings;
import galnofen.android.virtualgood.AppStoreSkuNotAvailableException;
import galnofen.android.virtualgood.PaymentNotAllowedException;
import galnofen.android.virtualgood.VirtualGood;
import galnofen.android.virtualgood.VirtualGoodsException;
import galnofen.android.virtualgood.impl.VirtualGoodIdsAndCategoriesBuilder;
import galnofen.android.virtualgood.impl.callback.VirtualGoodsUpdateCallback;
import galnofen.android.virtualgood.impl.data.IapPurchase;
import galnofen.android.virtualgood.impl.data.IapRedeem;
import galnofen.android.virtualgood.impl.data.IapTransaction;
import galnofen.android.virtualgood.impl.plugin.interfaces.IapPlugin;

import org.json.JSONException;

public abstract class BaseIapPlugin extends BasePlugin implements IapPlugin {	

    /**
     * Envars flag, true when absent, that allows updateProductDetails to query the store for
     * product details at all.
     */
    protected static final String KEY_QUERY_APPSTOREINFO = "queryAppStoreInfo";
    /**
     * Envars flag, false when absent, that lets updateProductDetails skip the store query once
     * isPackagesDetailsCached is true.
     */
    protected static final String KEY_CACHE = "skProductCache";
    /**
     * Name passed with the KEY_SKU object to Mappings and ReverseMappings to select the SKU table.
     */
    private static final String KEY_SKU_MAPPINGS = "mappings";
    private static final String KEY_SKU = "sku";

    /**
     * Shared purchase table: addIapRequest keys entries by request id, loadIapPurchases keys them
     * by transaction id, and getIapPurchase looks up with whichever id the caller holds. The
     * reference itself is never replaced in this class.
     */
    private AtomicReference<HashMap<String, IapPurchase>> iapPurchases = new AtomicReference<HashMap<String, IapPurchase>>(
            new HashMap<String, IapPurchase>());

    private Logger LOGGER = new Logger(BaseIapPlugin.class);

    /**
     * Read only by updateProductDetails here; nothing in this class sets it.
     */
    protected boolean isPackagesDetailsCached = false;
    
    
    /**
     * Replaces any purchase already stored under the same request id.
     */
    protected void addIapRequest(String requestId, IapPurchase purchase){
        iapPurchases.get().put(requestId, purchase);
    }

    /**
     * No-op default; a plugin that needs store confirmation overrides it.
     */
    @Override
    public void confirmPurchase(IapTransaction transaction) {
    }

    @Override
    public void confirmRedeem(IapRedeem redeem) {
    }

    /**
     * Starts as an empty list so that a missing module or a failed query yields an empty result
     * rather than null.
     */
    protected ArrayList<VirtualGood> getAllVirtualGoods(){
        ArrayList<VirtualGood> goods = new ArrayList<VirtualGood>();
        try{
            goods = VirtualGoodModule.getModule().getVirtualGoods(
                    new VirtualGoodIdsAndCategoriesBuilder());
        }catch(Exception e){
            LOGGER.d(e);
        }
        return goods;
    }
    
    /**
     * Return appSku mapped with given appStoreSku.
     * 
     * @param appStoreSku
     */
    public String getAppSku(String appStoreSku){ 
        // optJSONObject gives null when the envars lack the sku object, and the reverse mappings
        // are built from that value.
        ReverseMappings mappings = new ReverseMappings(getEnvars().optJSONObject(KEY_SKU),
                KEY_SKU_MAPPINGS);
        // Several app SKUs may map to the same store SKU; only the first found is returned, and
        // null when none maps to it.
        ArrayList<String> skus = mappings.reverseMap(appStoreSku, new ArrayList<String>());
        return skus.size() > 0?skus.get(0):null;
    }

    /**
     * Return App Store sku mapped with given appSku.
     * 
     * @param sku
     */
    public String getAppStoreSku(String sku){
        // hasSku and requestPurchase treat a null result from this lookup as an unmapped sku.
        Mappings<String> skuMapping = new Mappings<String>(getEnvars().optJSONObject(KEY_SKU),
                KEY_SKU_MAPPINGS);

        return skuMapping.map(sku);
    }

    protected String getAppStoreSku(IapPurchase purchase){
        IapTransaction iapTransaction = purchase.getIapTransaction();
        String appStoreSku = iapTransaction.getAppStoreSku();
        String appSku = iapTransaction.getAppSku();

        // A store SKU already recorded on the transaction wins; only a null or empty one falls
        // back to mapping the app SKU, which may still give null.
        if(appStoreSku == null || appStoreSku.equals("")){ // not cached the app
                                                           // store sku
            appStoreSku = getAppStoreSku(appSku);
        }
        return appStoreSku;
    }

    /**
     * Finds an entry by whichever key it was stored under: a request id from addIapRequest or a
     * transaction id from loadIapPurchases.
     */
    protected IapPurchase getIapPurchase(String transactionId){
        return this.iapPurchases.get().get(transactionId);
    }

    /**
     * Returns the live table, so changes the caller makes show up in this plugin's lookups.
     */
    protected Map<String, IapPurchase> getIapPurchaseMap(){
        return this.iapPurchases.get();
    }

    /**
     * Process priceStr information. if raw priceStr is "US $0.99", return it in
     * {"US $", "0.99"} format.
     * 
     * @param priceStr
     */
    protected String[] getPriceAndCurrency(String priceStr){
        // Stays null when priceStr is null or no number can be parsed from it.
        String[] info = null;
        if(priceStr != null){
            try{
                // A comma before the last one or two digits is the decimal mark, and dots between
                // digits group thousands: "1.299,99 €" gives {" €", "1299.99"}. Other commas are
                // stripped, so a thousands separator survives parsing: "US $1,299.00" gives
                // {"US $", "1299.00"}.
                if(priceStr.matches(".*\\d,\\d{1,2}\\D*")){
                    priceStr = priceStr.replaceAll("(\\d)\\.(?=\\d{3})", "$1").replace(',', '.');
                }
                priceStr = priceStr.replace(",", ""); // remove comma;
                // Keeps only digits, dots and commas, so "US $0.99" gives "0.99"; text with no
                // digits gives an empty string, which makes the parse below throw.
                String numberOnly = priceStr.replaceAll("[^\\d.,]+", "");
                // The result is discarded; the call only rejects text that is not a number,
                // sending it to the catch so the method returns null, e.g. "Free" or "1.2.3".
                Double.parseDouble(numberOnly);
                // Removes every occurrence of the number and keeps the surrounding text, e.g. "US
                // $" from "US $0.99".
                String currencyOnly = priceStr.replace(numberOnly, "");
                info = new String[] {
                        currencyOnly, numberOnly
                };
            }catch(Exception e){
                LOGGER.d(e);
            }
        }
        return info;
    }

    @Override
    public String getSku(String sku){
        // Same envars lookup as getAppStoreSku(String).
        return getAppStoreSku(sku);
    }

    protected VirtualGood getVirtualGood(String uid){
        VirtualGood vg = null;
        try{
            vg = VirtualGoodModule.getModule().getVirtualGood(uid);
        }catch(Exception e){
            LOGGER.d(e);
        }
        return vg;
    }

    protected VirtualGoodsUpdateCallback getVirtualGoodsUpdateCallback(){
        // The callback is looked up on the system channel on each call.
        return getCallbackCenter().getCallback(VirtualGoodsUpdateCallback.class,
                getCallbackCenter().getChannelManager().getSystemChannel());
    }

    /**
     * Check if sku mappings has given sku as key.
     */
    public boolean hasSku(String sku){

        // True only when the envars mapping yields a store SKU for sku.
        return getAppStoreSku(sku) != null;
    }

    @Override
    public void init(){
    }

    protected boolean isPackageAvailable(String pkg){
        boolean available = true;

        PackageManager pm = getGalnofenContext().getContext().getPackageManager();

        try{
            // getApplicationInfo throws when no package with that name is installed, and the catch
            // turns that into false.
            pm.getApplicationInfo(pkg, 0);
        }catch(Exception e){
            available = false;
        }

        return available;
    }

    protected boolean isSkuMappingsAvailable(){
        boolean available = false;
        try{
            // Unlike the lookup methods, getJSONObject throws when the sku object is missing, so a
            // missing table ends in the catch and gives false.
            Mappings<String> skuMapping = new Mappings<String>(getEnvars().getJSONObject(KEY_SKU),
                    KEY_SKU_MAPPINGS);

            // A table that is present but has no keys also counts as unavailable.
            if(skuMapping.getAllKeys().size() > 0){
                available = true;
            }
        }catch(JSONException e){
            LOGGER.d(e);
        }

        return available;
    }

    /**
     * Load all purchase data in db related to given appstore into map.
     * 
     * @param appStore the app store to be loaded.
     */
    protected synchronized void loadIapPurchases(String appStore){
        // Adds to the existing table, overwriting only entries with the same transaction id; a
        // missing module leaves the table unchanged.
        try{
            for(IapPurchase purchase : VirtualGoodModule.getModule().getIapPurchases(appStore)){
                iapPurchases.get().put(purchase.getIapTransaction().getTransactionId(), purchase);
            }
        }catch(ModuleNotFoundException e){
            LOGGER.d(e);
        }
    }

    protected void removeIapRequest(String requestId){
        this.iapPurchases.get().remove(requestId);
    }

    @Override
    public void requestPurchase(IapPurchase purchase) throws VirtualGoodsException{
        purchase.getIapPurchaseListener();
        IapTransaction iapTransaction = purchase.getIapTransaction();
        // Uses the SKU stored on the transaction when present, otherwise the envars mapping.
        String appStoreSku = getAppStoreSku(purchase);

        // check if given sku is mapped to an app store sku
        if(appStoreSku == null){
            // The error is set on the transaction, but this path throws before anything is saved.
            iapTransaction.setSdkError(IapTransaction.SDK_ERROR.MISSING_SKU);
            throw ExceptionManager.newException(AppStoreSkuNotAvailableException.class,
                    "sku : " + purchase.getIapTransaction().getAppSku());
        }

        // Recorded so that later getAppStoreSku(purchase) calls reuse it without consulting the
        // mapping.
        iapTransaction.setAppStoreSku(appStoreSku);
        // save the purchase
        purchase.getManager().getIapStore().save(iapTransaction);

        // The transaction was already saved above, so a refusal here still leaves a stored record
        // with the resolved store SKU.
        if(!isPurchaseReady()){
            // purchase not ready in sdk
            iapTransaction.setSdkError(IapTransaction.SDK_ERROR.IAP_NOT_AVAILABLE);
            throw ExceptionManager.newException(PaymentNotAllowedException.class);
        }
        
        // Checkout is set only after both checks pass.
        purchase.getIapTransaction().setTransactionState(IapTransaction.TransactionState.Checkout);
        // Second save under the same transaction id, now carrying the Checkout state.
        purchase.getManager().getIapStore().save(iapTransaction);
    }
    
    /**
     * Subclass hook for fetching product details from the store; updateProductDetails is its only
     * caller here.
     */
    protected abstract void updateSkuDetails();

    @Override
    public void updateProductDetails(){
        // Query off gives an immediate update callback; query on with cache off calls
        // updateSkuDetails; query on with cache on gives the callback if isPackagesDetailsCached,
        // else calls updateSkuDetails.
        if(getEnvars().optBoolean(KEY_QUERY_APPSTOREINFO, true)){

            if(getEnvars().optBoolean(KEY_CACHE)){

                if(isPackagesDetailsCached){

                    // Reports an update with null instead of fetching details from the store.
                    getVirtualGoodsUpdateCallback().onVirtualGoodsUpdate(null);
                }else{
                    updateSkuDetails();
                }
            }else{
                updateSkuDetails();
            }

        }else{
            getVirtualGoodsUpdateCallback().onVirtualGoodsUpdate(null);
        }
    }
}
