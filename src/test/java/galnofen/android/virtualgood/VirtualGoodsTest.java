package galnofen.android.virtualgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import galnofen.android.AgeRating;
import galnofen.android.App;
import galnofen.android.AppStore;
import galnofen.android.Callbacks;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenClient;
import galnofen.android.GalnofenException;
import galnofen.android.GalnofenUnityActivity;
import galnofen.android.iap.google.impl.util.IabHelper;
import galnofen.android.iap.google.impl.util.SkuDetails;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.app.BaseApp;
import galnofen.android.impl.modules.VirtualGoodModule;
import galnofen.android.virtualgood.impl.data.IapTransaction;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class VirtualGoodsTest {

    private ServiceStandIn service;
    /**
     * Each entry holds the purchased good and the callback's exception, which is null on success.
     */
    private final List<Object[]> purchases = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        IabHelper.reset();
        // The price is given in micros, so 990000 stands for 0.99 in the currency code set below.
        registerDetails("com.example.coins100", "$0.99", 990000);
        registerDetails("com.example.coins500", "$3.99", 3990000);
        registerDetails("com.example.noads", "$1.99", 1990000);
        service = Host.startService(new ServiceStandIn());
    }

    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
        // The SDK is purged before the store is reset, so nothing left of this test's SDK is still
        // working against the store's state when it is cleared.
        IabHelper.reset();
    }

    @Test
    public void findGetsTheEnvarsGoodsSortedByOrderWithStorePrices() {
        Host.boot(service);

        List<VirtualGood> goods = find();

        assertEquals(3, goods.size());
        assertEquals("coins100", goods.get(0).getVirtualGoodId());
        assertEquals("coins500", goods.get(1).getVirtualGoodId());
        assertEquals("noads", goods.get(2).getVirtualGoodId());
        // Goods carry a short id, while the SKU keeps the store's full product id.
        assertEquals("com.example.coins500", goods.get(1).getSku());
        assertEquals(2, goods.get(1).getVirtualItemBundle().getVirtualItemAndQuantities().size());
        // 3990000 micros divided by one million gives 3.99.
        assertEquals(3.99, goods.get(1).getAppStoreLocalizedData().getPriceAndCurrency().getValue(), 0.001);
        assertEquals("USD", goods.get(2).getAppStoreLocalizedData().getPriceAndCurrency().getCurrency());
        // Finding goods never begins a transaction.
        assertTrue(service.received("iapBeginTx").isEmpty());
    }

    @Test
    public void unpaidPurchaseEndsCancelled() throws Exception {
        ActivityController<GalnofenUnityActivity> app = Host.boot(service);

        Object[] result = purchase(app, good("coins100"));

        assertEquals("coins100", ((VirtualGood) result[0]).getVirtualGoodId());
        assertTrue(result[1] instanceof PurchaseCancelledException);
        // The acknowledgement is awaited because it is the last request in the flow, after begin
        // and end.
        Host.idleUntil(() -> service.answered("iapAckEndTx") > 0);
        // The transaction is opened with the good's id, not its SKU.
        assertEquals("coins100", params("iapBeginTx", 0).getString("appSku"));
        JSONObject end = params("iapEndTx", 0);
        assertEquals("CANCELED", end.getString("purchaseStatus"));
        assertEquals(txId(), end.getString("txId"));
        assertEquals(txId(), params("iapAckEndTx", 0).getString("txId"));
    }

    @Test
    public void paidPurchaseIsVerifiedAcknowledgedAndDelivered() throws Exception {
        ActivityController<GalnofenUnityActivity> app = Host.boot(service);
        // The signature is made over the same order id and token, so the service's check passes.
        IabHelper.setNextPurchaseBought("GPA.1", "token-1", signature("GPA.1", "token-1"));

        Object[] result = purchase(app, good("coins500"));

        assertEquals("coins500", ((VirtualGood) result[0]).getVirtualGoodId());
        assertNull(result[1]);
        JSONObject end = params("iapEndTx", 0);
        assertEquals("COMPLETED", end.getString("purchaseStatus"));
        assertEquals(txId(), end.getString("txId"));
        assertEquals(txId(), params("iapAckEndTx", 0).getString("txId"));
        // The service files the store's order id under the transaction the SDK began.
        assertEquals("GPA.1", service.state().bucket("iapTx").getJSONObject(txId()).getString("orderId"));
    }

    @Test
    public void paidPurchaseWithAWrongReceiptFailsVerification() throws Exception {
        ActivityController<GalnofenUnityActivity> app = Host.boot(service);
        // Signed over a different token, so the receipt cannot match; the store still reports the
        // purchase as done.
        IabHelper.setNextPurchaseBought("GPA.2", "token-2", signature("GPA.2", "another-token"));

        Object[] result = purchase(app, good("coins500"));

        assertTrue(result[1] instanceof ReceiptVerificationFailedException);
        // The end request still carries COMPLETED, because the store completed the purchase; only
        // the service's record marks the receipt as bad.
        assertEquals("COMPLETED", params("iapEndTx", 0).getString("purchaseStatus"));
        assertEquals("BAD_RECEIPT", service.state().bucket("iapTx").getJSONObject(txId()).getString("status"));
    }

    @Test
    public void purchaseLeftAtTheStoreIsFinishedOnTheNextStart() throws Exception {
        ActivityController<GalnofenUnityActivity> app = Host.boot(service);
        IabHelper.setNextPurchaseBought("GPA.3", "token-3", signature("GPA.3", "token-3"));
        good("noads").purchase(app.get()).execute();
        // The app goes away once the purchase is handed to the store, before the store answers.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 20000;
        // The looper is stepped one task at a time, so it can stop as soon as a transaction
        // reaches Checkout, before the store answers. Idle turns sleep 5 ms to let other threads
        // progress, and the loop gives up after 20 seconds.
        while (!inCheckout() && System.currentTimeMillis() < deadline) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(inCheckout());
        app.pause().stop().destroy();
        // Purging the SDK means this run never receives the store's answer, which leaves the
        // transaction open.
        GalnofenInternal.purgeInstance();
        // Meanwhile the user completes the purchase in the store.
        String txId = txId();
        // A second client completes the purchase with the transaction id as its last argument,
        // which ties the store's purchase to the open transaction.
        store().launchPurchaseFlow(null, "com.example.noads", 1, (r, p) -> { }, txId);
        Host.idle(0);

        // The new start must find the store purchase on its own; the callback added after launch
        // still receives the delivered good.
        Host.launch();
        Callbacks.add(purchaseCallback());
        Host.idleUntil(() -> service.answered("iapEndTx") > 0);

        JSONObject end = params("iapEndTx", 0);
        assertEquals(txId, end.getString("txId"));
        assertEquals("COMPLETED", end.getString("purchaseStatus"));
        Host.idleUntil(() -> !purchases.isEmpty());
        assertEquals("noads", ((VirtualGood) purchases.get(0)[0]).getVirtualGoodId());
        assertNull(purchases.get(0)[1]);
    }

    @Test
    public void restoreGetsTheOwnedNonConsumables() throws Exception {
        ActivityController<GalnofenUnityActivity> app = Host.boot(service);

        assertEquals(0, restore().size());
        // Even an empty restore is reported to the service, with an empty responses array.
        assertEquals(0, params("iapReportRestore", 0).getJSONArray("restoreResponses").length());

        IabHelper.setNextPurchaseBought("GPA.4", "token-4", signature("GPA.4", "token-4"));
        assertNull(purchase(app, good("noads"))[1]);
        List<VirtualGood> restored = restore();
        assertEquals(1, restored.size());
        assertEquals("noads", restored.get(0).getVirtualGoodId());

        // Run twice, the command tells the game's callbacks that it already ran.
        final List<GalnofenException> refused = new ArrayList<>();
        Callbacks.add((RestoreVirtualGoodsCallback) (goods, context, e) -> refused.add(e));
        RestoreVirtualGoodsCommand twice = VirtualGoods.restore();
        twice.execute();
        twice.execute();
        // Here the refusal is the first entry: it comes back from the second execute before the
        // first run's own result.
        assertEquals("Command already executed.", refused.get(0).getMessage());
        // The wait lets the first run's result arrive as well before the test ends.
        Host.idleUntil(() -> refused.size() > 1);
    }

    @Test
    public void requestPurchaseFromTheServerBuysThePackage() throws Exception {
        Host.boot(service);
        Callbacks.add(purchaseCallback());

        // "smi" messages are pushed from the service to the SDK rather than requested by it.
        service.push("smi", new JSONObject().put("method", "requestPurchase")
                .put("params", new JSONObject().put("packageId", "coins500")));
        // The result goes over the event stream, or else with the answer to the app's next request.
        GalnofenClient.setAgeRating(AgeRating.Adult);
        Host.idleUntil(() -> !purchases.isEmpty());

        assertEquals("coins500", params("iapBeginTx", 0).getString("appSku"));
        assertEquals("coins500", ((VirtualGood) purchases.get(0)[0]).getVirtualGoodId());
        // No bought purchase was queued, so the server-requested purchase ends cancelled like any
        // unpaid one.
        assertTrue(purchases.get(0)[1] instanceof PurchaseCancelledException);
    }

    @Test
    public void iapRecoverFromTheServerConsumesTheOwnedConsumables() throws Exception {
        Host.boot(service);
        // A consumable bought at the store that was never consumed.
        IabHelper.setNextPurchaseBought("GPA.5", "token-5", signature("GPA.5", "token-5"));
        IabHelper store = store();
        // The empty last argument ties this purchase to no transaction, so the SDK has none of its
        // own for it.
        store.launchPurchaseFlow(null, "com.example.coins100", 1, (r, p) -> { }, "");
        Host.idle(0);
        assertNotNull(store.queryInventory(false, null, null).getPurchase("com.example.coins100"));

        service.push("smi", new JSONObject().put("method", "iapRecover")
                .put("params", new JSONObject().put("actions", new JSONArray().put(new JSONObject().put("consumePackages", true)))));
        GalnofenClient.setAgeRating(AgeRating.Adult);

        // Recovery with consumePackages consumes the owned consumable, so the store's inventory no
        // longer lists it.
        Host.idleUntil(() -> store.queryInventory(false, null, null).getPurchase("com.example.coins100") == null);
    }

    @Test
    public void appStoreIsGooglePlayWithoutLoginAndOpensHttpStoreUrls() throws Exception {
        ActivityController<GalnofenUnityActivity> app = Host.boot(service);

        assertEquals("google", AppStore.getAppStoreId());
        assertEquals("Google Play", AppStore.getName());
        assertFalse(AppStore.supportsLoginLogout());
        AppStore.login(app.get());
        AppStore.logout(app.get());
        assertNull(shadowOf(app.get()).getNextStartedActivity());

        // A market scheme url starts no activity, while an https store url is opened with a view
        // intent.
        AppStore.launchApp(app("market://details?id=com.example.other"), app.get());
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        AppStore.launchApp(app("https://play.google.com/store/apps/details?id=com.example.other"), app.get());
        Intent started = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", started.getDataString());
    }

    private static App app(String appStoreUrl) throws Exception {
        return new BaseApp(GalnofenInternal.getInstance().getGalnofenServices().getAppStore(), new JSONObject()
                .put("appId", "other").put("name", "Other").put("packageName", "com.example.other")
                .put("appStore", "google").put("appStoreUrl", appStoreUrl));
    }

    /** A billing client of the store's own, set up, as the store app would hold one. */
    private static IabHelper store() {
        IabHelper store = new IabHelper(RuntimeEnvironment.getApplication());
        store.startSetup(setup -> { });
        // Idling lets the asynchronous setup finish before the client is used.
        Host.idle(0);
        return store;
    }

    private static void registerDetails(String sku, String price, long micros) throws Exception {
        IabHelper.registerSkuDetails(new SkuDetails(IabHelper.ITEM_TYPE_INAPP, new JSONObject().put("productId", sku)
                .put("price", price).put("title", sku).put("price_currency_code", "USD")
                .put("price_amount_micros", String.valueOf(micros)).toString()));
    }

    /** The store stand-in's signature of a purchase, as the service stand-in checks it. */
    private static String signature(String orderId, String purchaseToken) throws Exception {
        // Base64 of the SHA-256 digest of "orderId:purchaseToken"; any change to either part, as
        // in the bad-receipt test, gives a signature that does not match.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                .digest((orderId + ":" + purchaseToken).getBytes(StandardCharsets.UTF_8)));
    }

    private List<VirtualGood> find() {
        final List<List<VirtualGood>> found = new ArrayList<>();
        VirtualGoods.find().setCallback(new FindVirtualGoodsCallback() {
            @Override
            public void onFindVirtualGoods(List<VirtualGood> goods, CallbackContext context, GalnofenException e) {
                // Asserting inside the callback makes any find error fail the test.
                assertNull(e);
                found.add(goods);
            }
        }).execute();
        Host.idleUntil(() -> !found.isEmpty());
        // Only the first delivered list is returned.
        return found.get(0);
    }

    private VirtualGood good(String id) {
        // Each lookup runs a full find, and an unknown id fails with that id as the message.
        for (VirtualGood good : find()) {
            if (good.getVirtualGoodId().equals(id)) {
                return good;
            }
        }
        throw new AssertionError(id);
    }

    private PurchaseVirtualGoodCallback purchaseCallback() {
        return new PurchaseVirtualGoodCallback() {
            @Override
            public void onPurchaseVirtualGood(VirtualGood good, CallbackContext context, GalnofenException e) {
                purchases.add(new Object[] { good, e });
            }
        };
    }

    /** Buys the good as an app does and returns the callback's good and exception. */
    private Object[] purchase(ActivityController<GalnofenUnityActivity> app, VirtualGood good) {
        // Cleared so that index 0 is this purchase's result and not an earlier one.
        purchases.clear();
        Callbacks.add(purchaseCallback());
        good.purchase(app.get()).execute();
        Host.idleUntil(() -> !purchases.isEmpty());
        return purchases.get(0);
    }

    private List<VirtualGood> restore() {
        final List<List<VirtualGood>> restored = new ArrayList<>();
        Callbacks.add(new RestoreVirtualGoodsCallback() {
            @Override
            public void onRestoreVirtualGoods(List<VirtualGood> goods, CallbackContext context, GalnofenException e) {
                assertNull(e);
                restored.add(goods);
            }
        });
        VirtualGoods.restore().execute();
        Host.idleUntil(() -> !restored.isEmpty());
        return restored.get(0);
    }

    private JSONObject params(String method, int index) {
        // Returns the params of the index-th request the service received for that method.
        return service.received(method).get(index).optJSONObject("params");
    }

    /** The id of the one transaction the service began. */
    private String txId() {
        JSONObject transactions = service.state().bucket("iapTx");
        // Exactly one transaction must exist, so the single key is the id of the one begun.
        assertEquals(1, transactions.length());
        return transactions.keys().next();
    }

    private static boolean inCheckout() throws Exception {
        // True if any transaction the SDK's IAP store holds is still in Checkout.
        for (IapTransaction tx : VirtualGoodModule.getModule().getIapStore().getAll()) {
            if (tx.getTransactionState() == IapTransaction.TransactionState.Checkout) {
                return true;
            }
        }
        return false;
    }
}
