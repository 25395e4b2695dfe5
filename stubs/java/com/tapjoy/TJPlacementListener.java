// Stand-in for the Tapjoy offerwall/placements SDK (outside code, not available here).
package com.tapjoy;

/**
 * Events of a TJPlacement. The stand-in has no content, so only onRequestSuccess (with no content
 * available) and onRequestFailure are ever called.
 */
public interface TJPlacementListener {

    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);

    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);
}
