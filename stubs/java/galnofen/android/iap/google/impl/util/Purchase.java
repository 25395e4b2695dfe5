// Stand-in for the Google Play billing service client (outside code, which cannot be had here).
// A purchase is read from the JSON receipt it was built from, as the billing service's is.
package galnofen.android.iap.google.impl.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned product: its receipt (original JSON) and the receipt's signature. Absent receipt
 * fields read as empty strings, never null.
 */
public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;

    /**
     * @param itemType {@link IabHelper#ITEM_TYPE_INAPP} or {@link IabHelper#ITEM_TYPE_SUBS}
     * @param jsonPurchaseInfo the receipt, with orderId, productId, developerPayload, ...
     * @param signature the receipt's signature
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        // A null signature becomes an empty string here. The real Purchase keeps the signature as
        // given.
        this.signature = signature != null ? signature : "";
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        // No purchase token, time, state or package name is read, though the real Purchase parses
        // and exposes them.
        this.developerPayload = json.optString("developerPayload");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
