// Stand-in for the Google Play billing service client (outside code, which cannot be had here).
// Details exist only as a test supplies them (IabHelper.registerSkuDetails); nothing is made up.
package galnofen.android.iap.google.impl.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's details of one product, read from its JSON (productId, price, title,
 * price_currency_code, price_amount_micros, ...).
 */
public class SkuDetails {

    private final String itemType;
    private final String sku;
    private final String price;
    private final String title;
    private final String json;

    /**
     * @param itemType {@link IabHelper#ITEM_TYPE_INAPP} or {@link IabHelper#ITEM_TYPE_SUBS}
     * @param jsonSkuDetails the details as the store gives them
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        this.sku = o.optString("productId");
        this.price = o.optString("price");
        // No description, type, micros or currency code is read, though the real SkuDetails parses
        // them.
        this.title = o.optString("title");
    }

    /**
     * This is package-private here but public in the real SkuDetails.
     */
    String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the JSON the details were read from
     */
    public String getMJson() {
        return json;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
