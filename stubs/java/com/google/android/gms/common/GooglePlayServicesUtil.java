// Stand-in for Google Play services (outside code, not available here). Play services always
// count as available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability checks for Play services.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * The real check can report missing or outdated Play services; this stub never does.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * The stand-in reports no errors, so none can be resolved by the user.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * @return null, as for any error the user cannot resolve.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
