package galnofen.android.virtualgood;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A data class to hold localized data of an app store.
 */
public class AppStoreLocalizedData implements Serializable {
	
	/**
	 * Held as given; getProductTitle allows null but getPriceAndCurrency does not.
	 */
	protected JSONObject info;
	
	public AppStoreLocalizedData(JSONObject info) {
		this.info = info;
	}
	
	/**
	 * The app store price and currency information for the app.
	 * <b>NOTE:</b> if both are empty, it means that app store information is unavailable.
	 * 
	 * @return a {@link PriceAndCurrency} filled with price and currency information. 
	 */
	public PriceAndCurrency getPriceAndCurrency(){
		// Throws NullPointerException if info is null. Missing keys give "" or 0; hasValue keeps a
		// real 0 apart from a missing one.
		return new PriceAndCurrency(
				info.optString("localPrice", ""), 
				info.optString("currency", ""),
				info.optDouble("value", 0), 
				info.has("value"));
	}

	/**
	 * The product title for the app.
	 * 
	 * @return product title, empty if not available.
	 */
	public String getProductTitle() {
		// A null info or missing key gives "" rather than null.
		return (info != null) ? info.optString("productTitle", "") : "";
	}
}
