/*
 * A mutable holder that setters fill as a purchase goes on and that tracking listeners read.
 * getRevenue is its one derived value.
 */
package galnofen.android.appevent.impl;

/**
 * What is known of one in-app purchase, for tracking. The price is what the store charges for the
 * whole purchase, whatever its quantity.
 */
public class TrackIapInfo {

    private String appStore;
    private String appStoreProductTitle;
    private String appStoreSku;
    private String currency;
    private String orderId;
    /**
     * 0 until set; getRevenue returns it as it is, with no scaling by quantity.
     */
    private double price;
    /**
     * The store's response, kept as text without parsing.
     */
    private String purchaseResponse;
    /**
     * 0 until set, which getRevenue treats as nothing bought.
     */
    private int quantity;
    private String transactionId;
    private String virtualGoodId;

    public String getAppStoreSku() {
        return appStoreSku;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPrice() {
        return price;
    }

    public String getPurchaseResponse() {
        return purchaseResponse;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * The money the purchase brought in: the price, which already covers every unit, or 0 when
     * nothing was bought.
     */
    public double getRevenue() {
        // Any positive quantity gives the full price, not price times quantity: quantity 3 at
        // price 2.97 gives 2.97, while quantity 0 or a negative quantity gives 0.
        return quantity > 0 ? price : 0;
    }

    public String getVirtualGoodId() {
        return virtualGoodId;
    }

    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }

    public void setAppStoreProductTitle(String appStoreProductTitle) {
        this.appStoreProductTitle = appStoreProductTitle;
    }

    public void setAppStoreSku(String appStoreSku) {
        this.appStoreSku = appStoreSku;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(double price) {
        // No check is made: a negative price is kept and returned by getRevenue whenever quantity
        // is positive.
        this.price = price;
    }

    public void setPurchaseResponse(String purchaseResponse) {
        this.purchaseResponse = purchaseResponse;
    }

    public void setQuantity(int quantity) {
        // Any int is stored; zero or a negative value makes getRevenue return 0.
        this.quantity = quantity;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setVirtualGoodId(String virtualGoodId) {
        this.virtualGoodId = virtualGoodId;
    }
}
