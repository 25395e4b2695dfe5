/*
 * Carries one restore request through its life. It holds who to notify (the IapRestoreListener, an
 * optional RestoreVirtualGoodsCallback with its CallbackContext, and a flag for also invoking the
 * callback center), the VirtualGoodModule, and the result as it builds up. Skus are added as they
 * are found, then the status and any exception are set. getParams or getSkuJSONArray then turn the
 * result into JSON.
 */
package galnofen.android.virtualgood.impl.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.modules.VirtualGoodModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.virtualgood.RestoreVirtualGoodsCallback;
import galnofen.android.virtualgood.impl.plugin.interfaces.IapRestoreListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapRestore
{
    /**
     * One restored item: the app's sku, the store's sku and the store's purchase response.
     */
    public static class Sku
    {
        private String appSku;
        private String appStoreSku;
        private JSONObject purchaseResponse;

        public Sku(String appSku, String appStoreSku, JSONObject purchaseResponse)
        {
            this.appSku = appSku;
            this.appStoreSku = appStoreSku;
            this.purchaseResponse = purchaseResponse;
        }

        public String getAppSku()
        {
            return appSku;
        }

        public String getAppStoreSku()
        {
            return appStoreSku;
        }

        public JSONObject getPurchaseResponse()
        {
            return purchaseResponse;
        }

        public void setAppSku(String appSku)
        {
            this.appSku = appSku;
        }

        public void setAppStoreSku(String appStoreSku)
        {
            this.appStoreSku = appStoreSku;
        }

        public void setPurchaseResponse(JSONObject purchaseResponse)
        {
            this.purchaseResponse = purchaseResponse;
        }

        /**
         * A JSONException from put is only logged, so a partly filled object can be returned.
         */
        public JSONObject toJson()
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put("purchaseResponse", this.purchaseResponse);
                json.put("appSku", this.appSku);
                json.put("appStoreSku", this.appStoreSku);
            }
            catch (JSONException je)
            {
                Logger.getLogger(IapRestore.class).d(je);
            }
            return json;
        }
    }

    public static enum RestoreStatus
    {
        COMPLETED, FAILED
    };

    private String iapPluginName;
    /**
     * Read through isAlsoInvokeCallbackCenter; it is fixed at construction because it has no
     * setter.
     */
    private boolean alsoInvokeCallbackCenter;
    private RestoreStatus restoreStatus;
    /**
     * Can be passed in at construction and replaced later by setGalnofenException. getParams reads
     * it when the status is FAILED.
     */
    private GalnofenException galnofenException;

    /**
     * Starts empty, grows only through addSku and keeps insertion order. getSkus returns this same
     * list object, so changes a caller makes to it show up here.
     */
    private List<IapRestore.Sku> skus = new ArrayList<IapRestore.Sku>();

    private final IapRestoreListener iapRestoreListener;
    private RestoreVirtualGoodsCallback iapPackagesRestoreCallback;
    private final VirtualGoodModule manager;
    private CallbackContext callbackContext;

    /**
     * The status is not one of the arguments, so it stays null until setRestoreStatus is called.
     */
    public IapRestore(IapRestoreListener iapRestoreListener, VirtualGoodModule manager, GalnofenException galnofenException,
            String iapPluginName, RestoreVirtualGoodsCallback iapPackagesRestoreCallback, CallbackContext callbackContext,
            boolean alsoInvokeCallbackCenter)
    {
        this.iapRestoreListener = iapRestoreListener;
        this.manager = manager;
        this.galnofenException = galnofenException;
        this.iapPluginName = iapPluginName;
        this.iapPackagesRestoreCallback = iapPackagesRestoreCallback;
        this.callbackContext = callbackContext;
        this.alsoInvokeCallbackCenter = alsoInvokeCallbackCenter;
    }

    public void addSku(Sku sku)
    {
        this.skus.add(sku);
    }

    public CallbackContext getCallbackContext()
    {
        return this.callbackContext;
    }

    public RestoreVirtualGoodsCallback getIapPackagesRestoreCallback()
    {
        return this.iapPackagesRestoreCallback;
    }

    public String getIapPluginName()
    {
        return iapPluginName;
    }

    public IapRestoreListener getIapRestoreListener()
    {
        return iapRestoreListener;
    }

    public VirtualGoodModule getManager()
    {
        return manager;
    }

    public GalnofenException getGalnofenException()
    {
        return galnofenException;
    }

    /**
     * Writes restoreStatus as the enum name. For COMPLETED it adds restoreResponses holding every
     * sku's purchaseResponse in the order added; for FAILED it adds error holding the exception's
     * toString. For example, COMPLETED with three skus gives {restoreStatus: "COMPLETED",
     * restoreResponses: [r1, r2, r3]}. setRestoreStatus must run first, because name() is called
     * on the status.
     */
    public HashMap<String, Object> getParams()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("restoreStatus", getRestoreStatus().name());
        if (getRestoreStatus() == RestoreStatus.COMPLETED)
        {
            JSONArray jsonArray = new JSONArray();
            for (Sku sku : getSkus())
            {
                jsonArray.put(sku.getPurchaseResponse());
            }
            params.put("restoreResponses", jsonArray);
        }
        else if (getRestoreStatus() == RestoreStatus.FAILED)
        {
            params.put("error", galnofenException.toString());
        }

        return params;
    }

    public RestoreStatus getRestoreStatus()
    {
        return restoreStatus;
    }

    /**
     * Each element is the full three-key object from Sku.toJson, whereas getParams keeps only the
     * purchase responses.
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

    public List<Sku> getSkus()
    {
        return skus;
    }

    public boolean isAlsoInvokeCallbackCenter()
    {
        return alsoInvokeCallbackCenter;
    }

    public void setGalnofenException(GalnofenException galnofenException)
    {
        this.galnofenException = galnofenException;
    }

    public void setRestoreStatus(RestoreStatus restoreStatus)
    {
        this.restoreStatus = restoreStatus;
    }
}
