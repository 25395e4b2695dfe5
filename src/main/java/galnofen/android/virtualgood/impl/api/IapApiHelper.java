/*
 * Builds request parameters for IAP API calls from an IapTransaction. getApiPurchaseStatus reduces
 * the transaction states to three status names. toApiParams writes the transaction fields into a
 * JSONObject and adds the optional keys only when their values are present.
 */
package galnofen.android.virtualgood.impl.api;

import galnofen.android.virtualgood.impl.data.IapTransaction;

import org.json.JSONException;
import org.json.JSONObject;

public class IapApiHelper
{
    public enum API_PURCHASE_STATUS
    {
        COMPLETED, FAILED, CANCELED
    }

    public static String getApiPurchaseStatus(IapTransaction.TransactionState ts)
    {
        String status = null;
        // Init, Checkout and Complete fall to the default branch and give null, so toApiParams
        // then leaves purchaseStatus out.
        switch (ts)
        {
            case PendingVerify:
            case Verified:
            case PendingSuccessCallback:
                status = API_PURCHASE_STATUS.COMPLETED.name();
                break;
            case PendingFail:
            case Failed:
                status = API_PURCHASE_STATUS.FAILED.name();
                break;
            case PendingCancel:
            case Canceled:
                status = API_PURCHASE_STATUS.CANCELED.name();
                break;
            default:
                status = null;
                break;
        }
        return status;
    }

    public static JSONObject toApiParams(IapTransaction iapTx)
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            json.put("txId", iapTx.getTransactionId());
            // The check reads getAppStore, but the value written comes from getIapPlugin, which is
            // the store name with "iap" appended when that ending is missing; for example, "store"
            // is sent as "storeiap".
            if (iapTx.getAppStore() != null)
            {
                json.put("plugin", iapTx.getIapPlugin());
            }
            if (iapTx.getAppStoreSku() != null)
            {
                json.put("appStoreSku", iapTx.getAppStoreSku());
            }
            json.put("appSku", iapTx.getAppSku());
            // A purchase response that cannot be parsed is sent as an empty object, so it does not
            // abort the whole build.
            try
            {
                json.put("purchaseResponse", new JSONObject(iapTx.getPurchaseResponse()));
            }
            catch (JSONException je)
            {
                json.put("purchaseResponse", new JSONObject());
            }
            if (getApiPurchaseStatus(iapTx.getTransactionState()) != null)
            {
                json.put("purchaseStatus", getApiPurchaseStatus(iapTx.getTransactionState()));
            }
            // The sdkError key is written only when the transaction holds an actual error.
            if (iapTx.getSdkError() != IapTransaction.SDK_ERROR.NO_ERROR)
            {
                json.put("sdkError", iapTx.getSdkError().name());
            }
            if (iapTx.getLocalPrice() != null)
            {
                json.put("localPrice", iapTx.getLocalPrice());
            }
        }
        catch (JSONException je)
        {
            json = null;
        }
        return json;
    }
}
