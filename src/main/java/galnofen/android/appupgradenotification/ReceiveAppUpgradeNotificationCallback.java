/*
 * Hands the app the notice of a newer version as soon as the cloud reports one.
 */
package galnofen.android.appupgradenotification;

import galnofen.android.Callback;

/**
 * Receives the notice that a newer version of the app is available.
 */
public interface ReceiveAppUpgradeNotificationCallback extends Callback {

    void onReceiveAppUpgradeNotification(AppUpgradeNotification notification);
}
