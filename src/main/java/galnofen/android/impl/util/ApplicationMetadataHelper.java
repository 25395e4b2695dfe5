/*
 * Reads the meta-data bundle from the app's manifest entry. It returns an empty Bundle instead of
 * null when the context is null, the package is not found, or no meta-data is declared.
 */
package galnofen.android.impl.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ApplicationMetadataHelper {
    private static final Logger log = new Logger(ApplicationMetadataHelper.class);

    public final static Bundle getMetadata(Context context) {
        try {
            if (context == null) {
                // Throwing here sends a null context to the generic catch below, which logs it and
                // falls through to the empty-bundle return.
                throw new Exception("Application Context not found");
            }
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
            log.d("AppConfiguration - failed to getApplication metadata");
        }
        catch (PackageManager.NameNotFoundException nameException) {
            log.d("AppConfiguration - fail to get application bundle ", nameException);
        }
        catch (Exception e) {
            log.d("AppConfiguration - fail to get application context ", e);
        }
        // Every failure path returns a fresh empty Bundle, so callers can read keys without a null
        // check.
        return new Bundle();
    }
}
