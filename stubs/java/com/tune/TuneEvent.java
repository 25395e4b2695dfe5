// Stand-in for the Tune (MobileAppTracking) attribution SDK (outside code, not available here).
package com.tune;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named event with its optional items, revenue, currency, reference id and store receipt.
 */
public class TuneEvent {

    private final String eventName;
    private List<TuneEventItem> eventItems = Collections.emptyList();
    private double revenue;
    private String currencyCode;
    private String advertiserRefId;
    private String receiptData;
    private String receiptSignature;

    public TuneEvent(String eventName) {
        this.eventName = eventName;
    }

    public TuneEvent withEventItems(List<TuneEventItem> eventItems) {
        this.eventItems = new ArrayList<TuneEventItem>(eventItems);
        return this;
    }

    public TuneEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public TuneEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public TuneEvent withAdvertiserRefId(String advertiserRefId) {
        this.advertiserRefId = advertiserRefId;
        return this;
    }

    public TuneEvent withReceipt(String receiptData, String receiptSignature) {
        this.receiptData = receiptData;
        this.receiptSignature = receiptSignature;
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public List<TuneEventItem> getEventItems() {
        return Collections.unmodifiableList(eventItems);
    }

    public double getRevenue() {
        return revenue;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getAdvertiserRefId() {
        return advertiserRefId;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public String getReceiptSignature() {
        return receiptSignature;
    }
}
