// Stand-in for the Tapjoy offerwall/placements SDK (outside code, not available here).
package com.tapjoy;

/**
 * Told when the user has earned managed currency.
 */
public interface TJEarnedCurrencyListener {

    void onEarnedCurrency(String currencyName, int amount);
}
