/*
 * One-method listener that is handed the fetched advertising identifier as a plain string.
 */
package galnofen.android.impl.plugin.callbacks;

import galnofen.android.Callback;

/**
 * Receives the Google Advertising ID once it has been fetched.
 */
public interface GoogleAdvertiserIdCallback extends Callback {

    void onGoogleAdvertiserIdReceived(String googleAdvertiserId);
}
