// Stand-in for Google Play services (outside code, not available here).
package com.google.android.gms.common;

/**
 * Status codes of a Play services availability check.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
