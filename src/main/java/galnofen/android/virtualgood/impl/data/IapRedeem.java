/*
 * Collects the result of a redeem run for one IAP plugin: a list of Sku entries, a COMPLETED or
 * FAILED status, and an optional exception. Callers add skus and set the status, plus the
 * exception on failure. They then call getParams for a status payload or getSkuJSONArray for the
 * full data of each sku.
 */
package galnofen.android.virtualgood.impl.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galnofen.android.GalnofenException;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapRedeem
{
    /**
     * One redeemed item: the package id, the store's sku and the raw purchase response object.
     */
    public static class Sku
    {
        private String packageId;
        private String appStoreSku;
        private JSONObject purchaseResponse;

        public Sku(String packageId, String appStoreSku, JSONObject purchaseResponse)
        {
            this.packageId = packageId;
            this.appStoreSku = appStoreSku;
            this.purchaseResponse = purchaseResponse;
        }

        public String getAppStoreSku()
        {
            return appStoreSku;
        }

        public String getPackageId()
        {
            return packageId;
        }

        public JSONObject getPurchaseResponse()
        {
            return purchaseResponse;
        }

        public void setAppStoreSku(String appStoreSku)
        {
            this.appStoreSku = appStoreSku;
        }

        public void setPackageId(String packageId)
        {
            this.packageId = packageId;
        }

        public void setPurchaseResponse(JSONObject purchaseResponse)
        {
            this.purchaseResponse = purchaseResponse;
        }

        /**
         * Builds an object with three keys. A JSONException is only logged at debug level, so the
         * result can be partly filled rather than null.
         */
        public JSONObject toJson()
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put("purchaseResponse", this.purchaseResponse);
                json.put("packageId", this.packageId);
                json.put("appStoreSku", this.appStoreSku);
            }
            catch (JSONException je)
            {
                Logger.getLogger(IapRedeem.class).d(je);
            }
            return json;
        }
    }

    public static enum RedeemStatus
    {
        COMPLETED, FAILED
    };

    private String iapPluginName;
    private RedeemStatus redeemStatus;
    private GalnofenException galnofenException;

    private List<IapRedeem.Sku> skus = new ArrayList<IapRedeem.Sku>();

    public IapRedeem(String iapPluginName)
    {
        this.iapPluginName = iapPluginName;
    }

    public void addSku(IapRedeem.Sku sku)
    {
        skus.add(sku);
    }

    public String getIapPluginName()
    {
        return iapPluginName;
    }

    public GalnofenException getGalnofenException()
    {
        return galnofenException;
    }

    /**
     * Writes redeemStatus as the enum name. For COMPLETED it adds a JSONArray of each sku's
     * purchaseResponse under restoreResponses; for example, two skus give a two-element array. For
     * FAILED it adds the exception text under error. The status must be set before this call,
     * because name() is called on it, and FAILED needs galnofenException set for toString.
     */
    public HashMap<String, Object> getParams()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("redeemStatus", getRedeemStatus().name());
        if (getRedeemStatus() == RedeemStatus.COMPLETED)
        {
            JSONArray jsonArray = new JSONArray();
            // The array keeps the order in which addSku was called.
            for (IapRedeem.Sku sku : getSkus())
            {
                jsonArray.put(sku.getPurchaseResponse());
            }
            params.put("restoreResponses", jsonArray);
        }
        else if (getRedeemStatus() == RedeemStatus.FAILED)
        {
            params.put("error", galnofenException.toString());
        }

        return params;
    }

    public RedeemStatus getRedeemStatus()
    {
        return redeemStatus;
    }

    /**
     * Unlike getParams, each element here is the whole Sku object from toJson, not only its
     * purchase response.
     */
    public JSONArray getSkuJSONArray()
    {
        JSONArray shortSkuArray = new JSONArray();
        for (Sku sku : skus)
        {
            shortSkuArray.put(sku.toJson());
        }
        return shortSkuArray;
    }

    public List<IapRedeem.Sku> getSkus()
    {
        return skus;
    }

    public void setGalnofenException(GalnofenException galnofenException)
    {
        this.galnofenException = galnofenException;
    }

    public void setRedeemStatus(RedeemStatus redeemStatus)
    {
        this.redeemStatus = redeemStatus;
    }
}
