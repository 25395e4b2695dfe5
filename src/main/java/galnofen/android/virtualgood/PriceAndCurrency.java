package galnofen.android.virtualgood;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * A data class to hold price and currency.
 */
public class PriceAndCurrency implements Serializable {
	/**
	 * Display price string as supplied; toString uses it only when there is no numeric value.
	 */
	private final String price;
	private final String currency;
	private final double value;
	private final boolean hasValue;

	public PriceAndCurrency(String price, String currency, double value, boolean hasValue) {
		this.price = price;
		this.currency = currency;
		this.value = value;
		this.hasValue = hasValue;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPrice() {
		return price;
	}
	
	/**
	 * @return value of price (aka unit price); otherwise 0
	 */
	public double getValue() {
		return value;
	}
	
	/**
	 * @return true if value of price is available; otherwise false.
	 */
	public boolean hasValue() {
		return hasValue;
	}

	/**
	 * Prefers "currency value" when a value exists, else the raw price, else "".
	 */
	@Override
	public String toString () {
		String result = "";
		if(hasValue && currency != null) {
			Locale locale = Locale.getDefault();

			// Format and digit count come from the device's default locale, not from the currency
			// field, so the suffix digits can disagree with currency.
			NumberFormat numberFormatter = NumberFormat.getInstance(locale);
			// Throws IllegalArgumentException if the default locale has no country.
			Currency currencyInstance = Currency.getInstance(locale);

			//getDefaultFractionDigits - getCurrencyCode
			//USD - 2 - $
			//IDR - 0 - Rp
			numberFormatter.setMaximumFractionDigits(currencyInstance.getDefaultFractionDigits());
			// Setting both min and max fixes the digit count: with 2 digits, 3.5 gives "3.50".
			numberFormatter.setMinimumFractionDigits(currencyInstance.getDefaultFractionDigits());
			
			// For example currency "USD" and value 3.5 in a US locale give "USD 3.50".
			result = String.format("%s %s", currency, numberFormatter.format(value));
		}
		else if(price != null) {
			result = price;
		}
		return result;
	}
}
