/*
 * Models one in-app purchase transaction and lets it make a round trip through JSON. toJson writes
 * every field plus the callback context, stores the purchase callback in the CallbackCenter, and
 * binds the callback's key into the same object. getFromJson reads those keys back, looks the
 * callback up again through the center, and rebuilds the transaction. TransactionState and
 * SDK_ERROR are stored by name and parsed with valueOf, so renaming a constant breaks stored data.
 */
package galnofen.android.virtualgood.impl.data;

import galnofen.android.CallbackContext;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.storage.Key;
import galnofen.android.virtualgood.PurchaseVirtualGoodCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapTransaction
{
    /**
     * Appends "iap" to a name that lacks that ending: "store" becomes "storeiap", while "storeiap"
     * and null come back unchanged.
     */
    private static String fixIapPluginName(String IapPluginName)
    {
        return ((IapPluginName != null) && !IapPluginName.endsWith("iap")) ? IapPluginName + "iap" : IapPluginName;
    }

    /**
     * Returns null when appStore, transactionState, appSku, purchaseResponse or sdkError is
     * missing; transactionId, orderId and appStoreSku may be null. A state or error name that is
     * not in the enums makes valueOf throw IllegalArgumentException, which is not caught here.
     */
    public static IapTransaction getFromJson(CallbackCenter cc, JSONObject json)
    {
        String transactionId = json.optString("transactionId", null);

        String orderId = json.optString("orderId", null);

        String appStore = json.optString("appStore", null);

        String tState = json.optString("transactionState", null);

        String appSku = json.optString("appSku", null);

        String appStoreSku = json.optString("appStoreSku", null);

        String purchaseResponse = json.optString("purchaseResponse", null);

        String sdkError = json.optString("sdkError", null);

        JSONArray notificationIds = null;

        String rawNotificationIds = json.optString("notificationIds", null);

        PurchaseVirtualGoodCallback purchaseStatusCallback = null;

        // Defaults to true when the key is absent.
        boolean alsoInvokeCallbackCenter = json.optBoolean("alsoInvokeCallbackCenter", true);

        CallbackContext callbackContext = null;

        // Any exception here is ignored. If the callback lookup fails, both the callback and the
        // context stay null; if only the context read fails, the callback already found is kept.
        try
        {
            purchaseStatusCallback = cc.getCallback(PurchaseVirtualGoodCallback.class, new Key(json, cc.getStorageName()));
            callbackContext = new CallbackContext(json.optJSONObject(CallbackContext.CARGO_KEY));
        }
        catch (Exception e)
        {
        }
        try
        {
            // toJson stores notificationIds as a string, so it is parsed back here. A malformed
            // value becomes an empty array.
            notificationIds = new JSONArray(rawNotificationIds);
        }
        catch (JSONException e)
        {
            notificationIds = new JSONArray();
        }

        if ((appStore == null) || (tState == null) || (appSku == null) || (purchaseResponse == null) || (sdkError == null))
        {
            return null;
        }

        IapTransaction itx = new IapTransaction(transactionId, orderId, appSku, appStoreSku, TransactionState.valueOf(tState),
                appStore, purchaseResponse, SDK_ERROR.valueOf(sdkError), notificationIds, purchaseStatusCallback,
                callbackContext, alsoInvokeCallbackCenter);

        return itx;
    }

    private String transactionId;
    private String orderId;
    private String appSku;

    private String appStore;

    private String appStoreSku;

    private TransactionState transactionState;

    private JSONArray notificationIds;

    private String purchaseResponse;

    private SDK_ERROR sdkError;

    /**
     * Starts null and is set only through setIapAppStoreReceiptInfo. toJson does not write it, so
     * it does not survive a JSON round trip.
     */
    private IapAppStoreLocalizedData iapAppStoreReceiptInfo;

    /**
     * Starts null and is set through setLocalPrice. toJson writes it, but getFromJson does not
     * read it back, so a transaction rebuilt from JSON holds null here.
     */
    private JSONObject localPrice;

    private PurchaseVirtualGoodCallback callback;

    private CallbackContext callbackContext;

    private boolean alsoInvokeCallbackCenter;

    public IapTransaction(String txId, String orderId, String appSku, String appStoreSku, TransactionState txState,
            String appStore, String purchaseResponse, SDK_ERROR sdkError, JSONArray notificationIds,
            PurchaseVirtualGoodCallback callback, CallbackContext callbackContext, boolean alsoInvokeCallbackCenter)
    {
        this.transactionId = txId;

        this.orderId = orderId;

        this.appSku = appSku;

        this.appStoreSku = appStoreSku;

        this.transactionState = txState;

        this.appStore = appStore;

        this.purchaseResponse = purchaseResponse;

        this.sdkError = sdkError;

        this.notificationIds = notificationIds;

        // A null array is replaced with an empty one, so toJson and toString can call toString on
        // it.
        if (this.notificationIds == null)
        {
            this.notificationIds = new JSONArray();
        }

        this.iapAppStoreReceiptInfo = null;

        this.localPrice = null;

        this.callback = callback;

        this.callbackContext = callbackContext;
        this.alsoInvokeCallbackCenter = alsoInvokeCallbackCenter;
    }

    public String getAppSku()
    {
        return appSku;
    }

    public String getAppStore()
    {
        return appStore;
    }

    public String getAppStoreSku()
    {
        return appStoreSku;
    }

    /**
     * @return the callbackContext
     */
    public CallbackContext getCallbackContext()
    {
        return callbackContext;
    }

    public IapAppStoreLocalizedData getIapAppStoreReceiptInfo()
    {
        return iapAppStoreReceiptInfo;
    }

    /**
     * Derived from appStore on every call, using the "iap" suffix rule.
     */
    public String getIapPlugin()
    {
        return fixIapPluginName(this.appStore);
    }

    public JSONObject getLocalPrice()
    {
        return localPrice;
    }

    public JSONArray getNotificationIds()
    {
        return notificationIds;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getPurchaseResponse()
    {
        return purchaseResponse;
    }

    public PurchaseVirtualGoodCallback getPurchaseStatusCallback()
    {
        return callback;
    }

    public SDK_ERROR getSdkError()
    {
        return sdkError;
    }

    public String getTransactionId()
    {
        return transactionId;
    }

    public TransactionState getTransactionState()
    {
        return transactionState;
    }

    /**
     * @return the alsoInvokeCallbackCenter
     */
    public boolean isAlsoInvokeCallbackCenter()
    {
        return alsoInvokeCallbackCenter;
    }

    public void setAppSku(String appSku)
    {
        this.appSku = appSku;
    }

    public void setAppStore(String appStore)
    {
        this.appStore = appStore;
    }

    public void setAppStoreSku(String appStoreSku)
    {
        this.appStoreSku = appStoreSku;
    }

    public void setIapAppStoreReceiptInfo(IapAppStoreLocalizedData iapAppStoreReceiptInfo)
    {
        this.iapAppStoreReceiptInfo = iapAppStoreReceiptInfo;
    }

    public void setLocalPrice(JSONObject localPrice)
    {
        this.localPrice = localPrice;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setPurchaseResponse(String purchaseResponse)
    {
        this.purchaseResponse = purchaseResponse;
    }

    public void setSdkError(SDK_ERROR sdkError)
    {
        this.sdkError = sdkError;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    public void setTransactionState(TransactionState transactionState)
    {
        this.transactionState = transactionState;
    }

    /**
     * Writes each field under its key, using enum names for the state and the error and a string
     * form for notificationIds. It then passes the callback to cc.storeCallback and binds the
     * returned key into the same json, so getFromJson can find the callback again. Any exception,
     * including a null state or error, makes it return null rather than a partial object.
     */
    public JSONObject toJson(CallbackCenter cc)
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            json.put("transactionId", transactionId);

            json.put("orderId", orderId);

            json.put("appSku", appSku);

            json.put("appStoreSku", appStoreSku);

            json.put("transactionState", transactionState.toString());

            json.put("appStore", appStore);

            json.put("purchaseResponse", purchaseResponse);

            json.put("sdkError", sdkError.toString());

            json.put("notificationIds", notificationIds.toString());

            // org.json removes a key when put is given a null value, so a missing local price
            // leaves no localPrice entry.
            json.put("localPrice", localPrice);

            if (callbackContext != null)
            {
                json.put(CallbackContext.CARGO_KEY, callbackContext.toJson());
            }

            json.put("alsoInvokeCallbackCenter", alsoInvokeCallbackCenter);

            cc.storeCallback(this.callback).bindKeyToCargo(json);
        }
        catch (Exception e)
        {
            return null;
        }
        return json;
    }

    @Override
    public String toString()
    {
        // A single-line summary that leaves out orderId and appStore.
        return "   TransactionId: " + this.getTransactionId() + "   AppSku: " + this.getAppSku() + "   AppStoreSku: "
                + this.getAppStoreSku() + "   TransactionState: " + this.getTransactionState().name() + "   SdkError: "
                + this.getSdkError() + "   PurchaseResponse: " + this.getPurchaseResponse() + "   NotificationIds: "
                + notificationIds.toString() + "   localPrice: " + localPrice;
    }

    /**
     * Stored by name and parsed back with valueOf. IapApiHelper treats NO_ERROR as meaning no
     * error and sends every other value as sdkError.
     */
    public static enum SDK_ERROR
    {
        UNDEFINED, OFFLINE, MISSING_PLUGIN, MISSING_SKU, MISSING_APPSTORE, IAP_NOT_AVAILABLE, NO_ERROR, UPDATE_PRODUCT_ERROR, REQUEST_PURCHASE_ERROR
    }

    /**
     * Stored by name in toJson. IapApiHelper maps PendingVerify through Canceled to three API
     * statuses and gives Init, Checkout and Complete no status.
     */
    public static enum TransactionState
    {
        Init, Checkout, PendingVerify, Verified, PendingSuccessCallback, PendingFail, Failed, PendingCancel, Canceled, Complete
    }
}
