// Stand-in for the Tapjoy offerwall/placements SDK (outside code, not available here).
package com.tapjoy;

/**
 * A purchase or reward request raised by placement content. The stand-in has no content, so none
 * is ever made.
 */
public interface TJActionRequest {

    String getRequestId();

    String getToken();
}
