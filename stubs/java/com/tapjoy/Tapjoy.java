// Stand-in for the Tapjoy offerwall/placements SDK (outside code, not available here).
// Connecting succeeds (no server is reached); there is no managed-currency service, so balance and
// spend requests fail, and tracking calls are accepted and sent nowhere.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * SDK entry point. Listener answers arrive on the main looper.
 */
public final class Tapjoy {

    private static volatile boolean connected;
    private static volatile String userId;
    private static volatile TJEarnedCurrencyListener earnedCurrencyListener;

    private Tapjoy() {
    }

    /**
     * Marks the SDK connected and then tells the listener onConnectSuccess.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, String> flags, final TJConnectListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setUserID(String id) {
        userId = id;
    }

    /**
     * No currency is ever earned, so the listener is only kept.
     */
    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetCurrencyBalanceResponseFailure("No managed currency service");
            }
        });
    }

    public static void spendCurrency(int amount, final TJSpendCurrencyListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSpendCurrencyResponseFailure("No managed currency service");
            }
        });
    }

    public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
    }

    public static void actionComplete(String actionId) {
    }

    public static void trackEvent(String name) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
