// Stand-in for the Google Play billing service client (outside code, which cannot be had here).
// Google Play sends PURCHASES_UPDATED when purchases change outside the app; this receiver passes
// any broadcast it is registered for on to its listener.
package galnofen.android.iap.google.impl.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener of each broadcast it receives.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /**
     * Told when purchases may have changed.
     */
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
