/*
 * Handles the store's install-referrer broadcast. It saves the intent through IntentStore, then
 * hands the same intent to each other receiver in this app that resolves for
 * galnofen.android.INSTALL_REFERRER. Finally it asks the installation tracker to send. Any other
 * action is ignored, and any Exception along the way is logged instead of propagating out of
 * onReceive.
 */
package galnofen.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

import galnofen.android.impl.InstallationTracker;
import galnofen.android.impl.IntentStore;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.services.Store;

/**
 * Add this into your AndroidManifest.xml as a receiver if your application is using Google Play
 * Cross Promotion to detect installations from other Apps.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Forwards the referrer to every other receiver in this app that handles
     * "galnofen.android.INSTALL_REFERRER".
     */
    private void chainReceivers(Context context, Intent intent) {
        // Clears the explicit component so the forwarded intent no longer names this receiver.
        intent.setComponent(null);

        Intent broadcastIntent = new Intent();
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.setAction("galnofen.android.INSTALL_REFERRER");

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolves = packageManager.queryBroadcastReceivers(broadcastIntent, 0);
        for (ResolveInfo resolve : resolves) {
            ActivityInfo activityInfo = resolve.activityInfo;
            // Skips any resolved receiver whose package differs from this app's.
            if (!activityInfo.packageName.equals(context.getPackageName()))
                continue;

            try {
                // Each receiver is created by reflection, which needs a public no-argument
                // constructor, and is called directly on this thread rather than through a
                // broadcast. A receiver that fails to load or throws is printed and the loop
                // continues.
                Class<?> clazz = Class.forName(activityInfo.name);
                BroadcastReceiver receiver = (BroadcastReceiver) clazz.newInstance();
                receiver.onReceive(context, intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    private void saveReferral(Context context, Intent intent) throws GalnofenException {
        Store store = GalnofenInternal.getInstance().getGalnofenServices().getStore();
        IntentStore intentStore = new IntentStore(store);
        intentStore.upsertIntent(intent.getAction(), intent);
    }

    private void sendReferral(){
        InstallationTracker tracker= GalnofenInternal.getInstallationTracker();
        if (tracker!=null)
            tracker.send();
        else
            Log.i("Receiver", "can not get installation tracker");
    }
    @Override
    public void onReceive(final Context appcontext, final Intent intent) {
        try {
            Log.i("Receiver", String.format("Installation tracking receiver intent = %s", intent.toString()));
            // A null action throws a NullPointerException here, which the catch below logs.
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                // Saving comes first, so the referral is stored even if chaining or sending fails
                // afterwards.
                saveReferral(appcontext, intent);
                chainReceivers(appcontext, intent);
                sendReferral();
            }
        } catch (Exception e) {
            Log.d("Receiver", e.toString());
        }

    }


}
