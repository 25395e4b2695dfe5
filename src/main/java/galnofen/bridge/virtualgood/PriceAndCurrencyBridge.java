/*
 * Reads fields of a PriceAndCurrency held behind a long handle. Each getter looks the object up
 * through ObjectManager, calls one accessor and returns the value directly. No serialization is
 * needed, since each result is a String, double or boolean. Exceptions are logged and turned into
 * defaults: null for the strings, 0 for getValue and false for hasValue.
 */
package galnofen.bridge.virtualgood;

import galnofen.android.virtualgood.PriceAndCurrency;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;

public class PriceAndCurrencyBridge {
	
    public static String getCurrency___String(long objectId) {
        String out = null;
        try {
            PriceAndCurrency calleeObj = (PriceAndCurrency)ObjectManager.getObject(objectId);
            // Assertions run only when they are enabled; otherwise a null lookup throws on the
            // next call and the catch supplies the default.
            assert(calleeObj != null);
            String returnObj = calleeObj.getCurrency();
            out = returnObj;
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String getPrice___String(long objectId) {
        String out = null;
        try {
            PriceAndCurrency calleeObj = (PriceAndCurrency)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            String returnObj = calleeObj.getPrice();
            out = returnObj;
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static double getValue___double(long objectId) {
        // Returns 0 on failure, which cannot be told apart from a stored value of 0.
        double out = 0;
        try {
            PriceAndCurrency calleeObj = (PriceAndCurrency)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            double returnObj = calleeObj.getValue();
            out = returnObj;
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static boolean hasValue___boolean(long objectId) {
        // Returns false on failure as well as when hasValue itself reports false.
        boolean out = false;
        try {
            PriceAndCurrency calleeObj = (PriceAndCurrency)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            boolean returnObj = calleeObj.hasValue();
            out = returnObj;
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

}
