/*
 * Reports the steps of a purchase (request, complete, cancel, fail) with its details, and the
 * steps of a restore (request, complete, fail) with a map of strings, so a listener can follow
 * each flow from request to end.
 */
package galnofen.android.appevent.impl;

import java.util.HashMap;

import galnofen.android.Callback;

/**
 * Told of each step of in-app purchases and restores, so tracking plugins can measure them.
 */
public interface TrackIapCallback extends Callback {

    void onPurchaseEventCancel(TrackIapInfo trackIapInfo);

    void onPurchaseEventComplete(TrackIapInfo trackIapInfo);

    /**
     * @param data details of the failure, such as "packageId" and "reason"
     */
    void onPurchaseEventFail(TrackIapInfo trackIapInfo, HashMap<String, String> data);

    void onPurchaseEventRequest(TrackIapInfo trackIapInfo);

    /**
     * Restores carry no TrackIapInfo; whatever is known of them arrives in data.
     */
    void onRestoreEventComplete(HashMap<String, String> data);

    /**
     * @param data details of the failure, such as "error"
     */
    void onRestoreEventFail(HashMap<String, String> data);

    void onRestoreEventRequest();
}
