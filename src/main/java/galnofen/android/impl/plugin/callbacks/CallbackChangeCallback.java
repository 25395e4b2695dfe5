/*
 * Paired notifications, each carrying the very callback object that was registered or
 * unregistered.
 */
package galnofen.android.impl.plugin.callbacks;

import galnofen.android.Callback;

/**
 * Told by the CallbackCenter whenever a callback is added or removed.
 */
public interface CallbackChangeCallback extends Callback {

    void onCallbackAdd(Callback callback);

    void onCallbackRemove(Callback callback);
}
