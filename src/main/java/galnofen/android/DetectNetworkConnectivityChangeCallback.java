/*
 * Delivers a single flag, true when connected, on each change.
 */
package galnofen.android;

/**
 * Told when the device goes online or offline.
 */
public interface DetectNetworkConnectivityChangeCallback extends Callback {

    void onDetectNetworkConnectivityChange(boolean isConnected);
}
