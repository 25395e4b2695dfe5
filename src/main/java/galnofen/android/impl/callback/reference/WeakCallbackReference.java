/*
 * Wraps the callback in a WeakReference. Once nothing else holds the callback,
 * getUnderLyingCallback returns null, so every caller must check before use.
 */
package galnofen.android.impl.callback.reference;

import java.lang.ref.WeakReference;

import galnofen.android.Callback;

/**
 * Holds the callback weakly, so registering it does not keep it from being garbage collected.
 */
public class WeakCallbackReference<T extends Callback> extends BaseCallbackReference<T> {

    private final WeakReference<T> callback;

    public WeakCallbackReference(T callback) {
        super(callback);
        this.callback = new WeakReference<T>(callback);
    }

    @Override
    public T getUnderLyingCallback() {
        // Can turn from non-null to null between two calls, so read it once and keep the local.
        return callback.get();
    }

}
