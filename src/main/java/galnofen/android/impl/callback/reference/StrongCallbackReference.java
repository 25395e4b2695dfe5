/*
 * Keeps a hard pointer to the callback, so getUnderLyingCallback returns exactly the object
 * registered; it is null only if null was passed in.
 */
package galnofen.android.impl.callback.reference;

import galnofen.android.Callback;

/**
 * Holds the callback strongly, so it stays alive while it is registered.
 */
public class StrongCallbackReference<T extends Callback> extends BaseCallbackReference<T> {

    private final T callback;

    public StrongCallbackReference(T callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public T getUnderLyingCallback() {
        return callback;
    }

}
