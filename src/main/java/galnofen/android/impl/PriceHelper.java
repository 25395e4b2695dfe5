/*
 * Pulls the first numeric run out of a price label and parses it with one locale. It can reformat
 * the result with another locale's currency precision, or convert it to a double or to micros.
 */
package galnofen.android.impl;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceHelper {
    /**
     * Matches the first run of digits, commas and periods; the parser locale decides later which
     * separator is decimal.
     */
    private static Pattern pattern = Pattern.compile("([\\d,.]+)");

    private final NumberFormat parser;
    private final Locale parserLocale;
    private final Locale formatLocale;

    public PriceHelper() {
        this(Locale.getDefault(), Locale.getDefault());
    }

    public PriceHelper(Locale locale) {
        this(locale, Locale.getDefault());
    }

    public PriceHelper(Locale parserLocale, Locale formatLocale) {
        this.parserLocale = parserLocale;
        this.parser = NumberFormat.getInstance(this.parserLocale);
        this.formatLocale = formatLocale;
    }

    public String extractPriceString(CharSequence priceText) throws Exception {
        Matcher m = null;
        m = pattern.matcher(priceText);
        // The find() result is ignored; with no digits in the text, group() throws
        // IllegalStateException.
        m.find();
        return m.group();
    }

    public String getFormatedPriceWithDefaultLocale(String currencySymbol,
            CharSequence priceText) throws Exception {
        NumberFormat nf = NumberFormat.getInstance(this.formatLocale);
        // Currency.getInstance(Locale) needs a locale with a country; precision follows that
        // currency, e.g. two fraction digits for Locale.US.
        Currency currency = Currency.getInstance(this.formatLocale);
        nf.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        nf.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        return String.format("%s %s", currencySymbol,
                nf.format(this.parse(priceText)));
    }

    public double getPrice(CharSequence priceText) throws Exception {
        return this.parse(priceText).doubleValue();
    }

    public long getPriceMicros(CharSequence priceText) throws Exception {
        double price = this.parse(priceText).doubleValue();
        // BigDecimal avoids binary scaling error: 1.99 becomes 1990000, and longValue drops any
        // digits beyond micros.
        return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(1000000)).longValue();
    }

    public Number parse(CharSequence priceText) throws Exception {
        String numberString = this.extractPriceString(priceText);
        // Example: "Preis 1.234,56 €" with Locale.GERMANY extracts "1.234,56" and parses to
        // 1234.56.
        return this.parser.parse(numberString);
    }
}
