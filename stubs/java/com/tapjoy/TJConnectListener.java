// Stand-in for the Tapjoy offerwall/placements SDK (outside code, not available here).
package com.tapjoy;

/**
 * Result of Tapjoy.connect.
 */
public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
