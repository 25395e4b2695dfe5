package galnofen.android.pushnotification.impl.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.ui.notification.RichNotification;
import galnofen.android.impl.ui.notification.SimpleNotification;
import galnofen.android.impl.ui.notification.StyledNotification;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.ProcessUtil;
import galnofen.android.pushnotification.impl.plugin.interfaces.PushNotificationPlugin;

import org.json.JSONObject;

/**
 * Helper methods for processing push notifications.
 */
public class PushNotificationHelper {

    private static final String STRING_MANIFEST_PUSH_ICON = "galnofen.android.pushnotification.icon";
    private static final Logger LOGGER = new Logger(PushNotificationHelper.class);

    /**
     * Passes the message to the first push plugin when the app is in the foreground, otherwise
     * posts a system notification.
     */
    public static void handlePmiMessageFromService(Context context, JSONObject jsonObject, Intent intent) {

        // A missing "galnofen.notification" path becomes an empty object, so messages without it
        // produce no plugin call and no notification.
        JSONObject jsonObjectNotification = JsonHelper.traverse(jsonObject, "galnofen", "notification").asJSONObject(new JSONObject());
        String notificationLink = JsonHelper.traverse(jsonObjectNotification, "link").asString(null);

        // Handle message if galnofen process is in foreground
        boolean handled = false;
        if (GalnofenInternal.isReady()) {
            try {
                // Use the first registered plugin.
                PushNotificationPlugin plugin = GalnofenInternal.getInstance().getPluginManager().getPlugins(PushNotificationPlugin.class).get(0);

                // The plugin gets the whole message, not just the notification part.
                if (plugin != null && ProcessUtil.isCurrentProcessInForeground(context) && jsonObjectNotification != null && jsonObjectNotification.length() != 0) {
                    plugin.handleMessages(jsonObject);
                    handled = true;
                }
            } catch (Exception pluginEx) {
                LOGGER.e(pluginEx);
            }
        }

        // show a notification only if no plugin handled the message
        if (jsonObjectNotification != null && jsonObjectNotification.length() > 0 && !handled) {

            // determine the icon to show
            int icon = context.getApplicationInfo().icon;
            try {
                ApplicationInfo applicationInfo= context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Without the meta-data key the app's own icon is used. If the app has no
                // meta-data, the exception is logged and the default icon stays.
                if (applicationInfo.metaData.containsKey(STRING_MANIFEST_PUSH_ICON)) {
                    icon = applicationInfo.metaData.getInt(STRING_MANIFEST_PUSH_ICON);
                }
            
            } catch (Exception ex) {
                LOGGER.i("Cannot not config from AndroidManifest.xml ", ex);
            }

            try {
                // determine the intent when user clicks on the notification
                Intent finalIntent;

                // Missing links and "galnofen+pmi" links open the app's launch activity, and any
                // other link opens as a view URI.
                if (notificationLink == null || notificationLink.startsWith("galnofen+pmi")) {
                    // A package with no launch activity returns null here, and the
                    // NullPointerException it causes is caught below, so no notification is
                    // posted.
                    finalIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    finalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                } else {
                    finalIntent = new Intent(Intent.ACTION_VIEW);
                    finalIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    finalIntent.setData(Uri.parse(notificationLink));
                }

                // The original push intent is nested as an extra so the opened activity can read
                // the message.
                intent = finalIntent.putExtra("galnofen+push", intent);

                // get the intent to run when notification is clicked

                int sdkVersion = android.os.Build.VERSION.SDK_INT;

                PendingIntent notificationContentIntent = null;
                // The request code is the notification's id (as SimpleNotification reads it), so each
                // shown notification keeps its own extras; one shown again under its id updates them.
                notificationContentIntent = PendingIntent.getActivity(context.getApplicationContext(), JsonHelper.traverse(jsonObjectNotification, "id").asInt((int) System.currentTimeMillis()), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // use the correct notification
                if (sdkVersion > android.os.Build.VERSION_CODES.FROYO  && sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    SimpleNotification simpleNotification = new SimpleNotification( jsonObjectNotification, notificationContentIntent, icon);
                    simpleNotification.show(context.getApplicationContext());

                } else if (sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB && sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    RichNotification notification = new RichNotification(jsonObjectNotification, notificationContentIntent, icon);
                    notification.show(context.getApplicationContext());

                } else {
                    StyledNotification notification = new StyledNotification( jsonObjectNotification, notificationContentIntent, icon);
                    notification.show(context.getApplicationContext());
                }

            } catch (Throwable e) {
                // Any failure building or showing the notification is logged only and never
                // reaches the caller.
                LOGGER.e("error creating notification",e);
            }
        }
    }
}
