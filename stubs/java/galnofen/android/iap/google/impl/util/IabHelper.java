// Stand-in for the Google Play billing service client (outside code, which cannot be had here).
// It answers unpaid: setup succeeds, nothing is owned, product details exist only for skus a test
// registered, and a purchase flow ends as cancelled by the user (-1005) unless a test's own call
// set a bought result for the next purchase. Asynchronous answers are posted to the main looper.
package galnofen.android.iap.google.impl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing helper of one activity: setup, inventory queries, purchase flows and consumption.
 * Owned purchases belong to the device's account, so they are shared by every helper.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * @param info the purchase, or null when nothing was bought
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        /**
         * @param results one result per purchase, at the same index
         */
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /** Product details a test registered, by sku. */
    private static final Map<String, SkuDetails> registeredDetails = new ConcurrentHashMap<String, SkuDetails>();

    /** Purchases bought and not yet consumed, by sku. */
    private static final Map<String, Purchase> ownedPurchases = Collections
            .synchronizedMap(new LinkedHashMap<String, Purchase>());

    /** orderId, purchaseToken and signature of the next purchase, or null: the next one is not bought. */
    private static String[] nextBought;

    /**
     * Test hook: makes the product details of {@code skuDetails.getSku()} known to the store.
     */
    public static void registerSkuDetails(SkuDetails skuDetails) {
        registeredDetails.put(skuDetails.getSku(), skuDetails);
    }

    /**
     * Test hook: the next purchase flow ends as bought, with a receipt holding this order id and
     * purchase token and signed with this signature. It is used once.
     */
    public static synchronized void setNextPurchaseBought(String orderId, String purchaseToken, String signature) {
        nextBought = new String[] { orderId, purchaseToken, signature };
    }

    /**
     * Test hook: forgets registered details, owned purchases and a pending bought result.
     */
    public static synchronized void reset() {
        registeredDetails.clear();
        ownedPurchases.clear();
        nextBought = null;
    }

    private static synchronized String[] takeNextBought() {
        String[] bought = nextBought;
        nextBought = null;
        return bought;
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean debugLog = false;
    private volatile boolean setupDone = false;
    private volatile boolean disposed = false;

    /**
     * This constructor takes no base64 public key and checks no purchase signature. The real
     * IabHelper's constructor takes the app's key and verifies each purchase's signature against
     * it.
     */
    public IabHelper(Context context) {
        this.context = context;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Setup always succeeds; the listener is told on the main looper.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        // Setup succeeds here without binding to anything. The real helper binds to the Play
        // billing service and reports a failure when billing is unavailable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Blocking query: the owned purchases and, if asked, the registered details of the owned skus
     * and of the skus given, each of the matching type.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) {
        checkNotDisposed();
        // The stub reads only this process's memory and declares no IabException. The real
        // blocking query calls the billing service.
        checkSetupDone("queryInventory");
        return buildInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
    }

    /**
     * The owned purchases and their details, told on the main looper.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // Several answers may be pending at once here. The real helper refuses to start an
        // asynchronous operation while another is still in progress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), buildInventory(true, null, null));
            }
        });
    }

    /**
     * The activity and request code are ignored here. The real helper starts the store's purchase
     * screen from that activity with that request code and finishes the flow in
     * handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) {
        launchFlow(sku, ITEM_TYPE_INAPP, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchFlow(sku, ITEM_TYPE_SUBS, listener, extraData);
    }

    /**
     * No store activity is started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This always returns false. The real helper returns true for its own request code and
        // then ends the pending purchase flow.
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                // The stub removes the owned purchase by sku alone. The real helper consumes by
                // the purchase token through the billing service.
                listener.onConsumeFinished(purchase, consume(purchase));
            }
        });
    }

    public void consumeAsync(List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        final List<Purchase> toConsume = new ArrayList<Purchase>(purchases);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : toConsume) {
                    results.add(consume(purchase));
                }
                listener.onConsumeMultiFinished(toConsume, results);
            }
        });
    }

    /**
     * After this the helper can't be used; answers not yet delivered are dropped.
     */
    public void dispose() {
        // Only flags are set here. The real dispose also unbinds from the billing service.
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
    }

    private void launchFlow(final String sku, final String itemType, final OnIabPurchaseFinishedListener listener,
            final String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        logDebug("Launching buy flow for " + sku);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                if (ownedPurchases.containsKey(sku)) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED,
                            "Item Already Owned"), null);
                    return;
                }
                String[] bought = takeNextBought();
                if (bought == null) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                    return;
                }
                Purchase purchase;
                try {
                    JSONObject receipt = new JSONObject();
                    receipt.put("orderId", bought[0]);
                    receipt.put("packageName", context.getPackageName());
                    receipt.put("productId", sku);
                    receipt.put("purchaseTime", System.currentTimeMillis());
                    receipt.put("purchaseState", 0);
                    receipt.put("developerPayload", extraData != null ? extraData : "");
                    receipt.put("purchaseToken", bought[1]);
                    purchase = new Purchase(itemType, receipt.toString(), bought[2]);
                }
                catch (JSONException e) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                            "Failed to parse purchase data."), null);
                    return;
                }
                ownedPurchases.put(sku, purchase);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        });
    }

    private Inventory buildInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) {
        Inventory inv = new Inventory();
        List<String> itemSkus = new ArrayList<String>();
        List<String> subsSkus = new ArrayList<String>();
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases.values()) {
                inv.addPurchase(purchase);
                (ITEM_TYPE_SUBS.equals(purchase.getItemType()) ? subsSkus : itemSkus).add(purchase.getSku());
            }
        }
        if (querySkuDetails) {
            if (moreItemSkus != null) {
                itemSkus.addAll(moreItemSkus);
            }
            if (moreSubsSkus != null) {
                subsSkus.addAll(moreSubsSkus);
            }
            addDetails(inv, itemSkus, ITEM_TYPE_INAPP);
            addDetails(inv, subsSkus, ITEM_TYPE_SUBS);
        }
        return inv;
    }

    private void addDetails(Inventory inv, List<String> skus, String itemType) {
        for (String sku : skus) {
            SkuDetails details = sku != null ? registeredDetails.get(sku) : null;
            if (details != null && itemType.equals(details.getItemType())) {
                inv.addSkuDetails(details);
            }
        }
    }

    private IabResult consume(Purchase purchase) {
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType()
                    + "' can't be consumed.");
        }
        if (ownedPurchases.remove(purchase.getSku()) == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
        }
        logDebug("Successfully consumed sku: " + purchase.getSku());
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
