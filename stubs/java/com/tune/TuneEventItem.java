// Stand-in for the Tune (MobileAppTracking) attribution SDK (outside code, not available here).
package com.tune;

/**
 * One item of a measured event: a name, a quantity, a unit price and a free attribute.
 */
public class TuneEventItem {

    private final String itemName;
    private int quantity;
    private double unitPrice;
    private String attribute1;

    public TuneEventItem(String itemName) {
        this.itemName = itemName;
    }

    public TuneEventItem withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public TuneEventItem withUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public TuneEventItem withAttribute1(String attribute1) {
        this.attribute1 = attribute1;
        return this;
    }

    public String getItemName() {
        return itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public String getAttribute1() {
        return attribute1;
    }
}
