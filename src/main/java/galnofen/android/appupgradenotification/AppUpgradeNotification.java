/*
 * Holds an upgrade message, a critical flag and a store URL, and can open that URL with an
 * ACTION_VIEW intent after checking that something can handle it.
 */
package galnofen.android.appupgradenotification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

import galnofen.android.impl.util.Logger;

public class AppUpgradeNotification implements Serializable {

    private final static transient Logger LOGGER = new Logger(AppUpgradeNotification.class);

    private final String appStoreUrl;
    private final boolean isCritical;
    private final String text;

    public AppUpgradeNotification(String text, boolean isCritical, String appStoreUrl) {
        this.text = text;
        this.isCritical = isCritical;
        this.appStoreUrl = appStoreUrl;
    }

    /**
     * Any URL starting with http, in any letter case, passes without a check; other schemes pass
     * only when at least one activity resolves a view intent for them.
     */
    private boolean isUrlValid(String url, Context context) {
        boolean result = true;
        if (!url.toLowerCase().startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setData(Uri.parse(url));
            int intentCount = context.getPackageManager().queryIntentActivities(intent, 0).size();
            result = intentCount >= 1;
        }
        return result;
    }

    public String getText() {
        return text;
    }

    /**
     * Errors, including a null URL failing inside the check, are logged at debug level and never
     * reach the caller.
     */
    public void gotoAppStore(Context context) {
        try {
            if (isUrlValid(appStoreUrl, context)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl)));
            } else {
                LOGGER.d("Fail to go App Store");
            }
        } catch (Exception e) {
            LOGGER.d(e);
        }
    }

    public boolean isCritical() {
        return isCritical;
    }
}
