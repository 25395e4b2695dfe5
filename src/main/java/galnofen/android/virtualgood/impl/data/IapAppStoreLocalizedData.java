/*
 * Reads price, currency and quantity from the localized JSON held in the inherited info object,
 * and falls back to a default when a field is absent.
 */
package galnofen.android.virtualgood.impl.data;

import galnofen.android.virtualgood.AppStoreLocalizedData;

import org.json.JSONObject;

public class IapAppStoreLocalizedData extends AppStoreLocalizedData
{
    public IapAppStoreLocalizedData(JSONObject json)
    {
        super(json);
    }

    public double getPriceAmount()
    {
        double rv = 0d;
        // When both keys are present, "value" wins over "price". With neither key, or with no
        // info, the result is 0.0.
        if (this.info != null)
        {
            if (this.info.has("value"))
            {
                rv = this.info.optDouble("value");
            }
            else if (this.info.has("price"))
            {
                rv = this.info.optDouble("price");
            }
        }
        return rv;
    }

    public String getPriceCurrency()
    {
        String rv = "";
        if (this.info != null)
        {
            rv = this.info.optString("currency");
        }
        return rv;
    }

    public int getVirtualQuantity()
    {
        // When virtualQty is missing, the result is 0.
        return this.info.optInt("virtualQty", 0);
    }
}
