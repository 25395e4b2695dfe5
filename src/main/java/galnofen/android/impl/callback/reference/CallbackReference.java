package galnofen.android.impl.callback.reference;

import galnofen.android.Callback;

/**
 * Implemented by reference proxies that stand in for a registered callback.
 */
public interface CallbackReference<T extends Callback> {

    /**
     * Returns the wrapped callback, or null once a weakly held callback has been collected.
     */
    @CallbackReferenceMethod
    T getUnderLyingCallback();

}
