/*
 * Pushes each new NetworkStatus to listeners, so they need not poll for it.
 */
package galnofen.android.impl;

import galnofen.android.Callback;

/**
 * Told the new network status whenever it changes; also told the current one when added.
 */
public interface UpdateNetworkStatusCallback extends Callback {

    void onUpdateNetworkStatus(NetworkStatus networkStatus);
}
