// Stand-in for the Tapjoy offerwall/placements SDK (outside code, not available here).
package com.tapjoy;

/**
 * A failed placement request: a code and a readable message.
 */
public class TJError {

    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
