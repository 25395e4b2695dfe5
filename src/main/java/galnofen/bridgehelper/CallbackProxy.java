package galnofen.bridgehelper;

import galnofen.android.Callback;

/**
 * Base class for binding to event callbacks.
 * 
 */
public abstract class CallbackProxy implements Callback {

    // Callback id if this is a inline callback.
    private final int mCallbackId;

    // Type of callback
    private final CallbackType mCallbackType;

    /**
     * Constructs global callback.
     */
    public CallbackProxy() {
        // All global proxies share id 0, so two global instances of the same class count as equal.
        mCallbackType = CallbackType.Global;
        mCallbackId = 0;
    }

    /**
     * Constructs inline callback with id.
     * 
     * @param callbackId
     */
    public CallbackProxy(int callbackId) {
        mCallbackType = CallbackType.Inline;
        mCallbackId = callbackId;
    }

    /**
     * Get callback Id of current callback proxy.
     */
    public int callbackId() {
        return mCallbackId;
    }

    /**
     * Get callback type of effective proxy.
     */
    public CallbackType callbackType() {
        return mCallbackType;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        // Equality needs the exact same runtime class plus the same id and type. Subclasses never
        // compare equal.
        if (this == obj) {
            result = true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            result = false;
        } else {
            CallbackProxy proxy = (CallbackProxy) obj;

            if (mCallbackId != proxy.mCallbackId) {
                result = false;
            } else if (mCallbackType != proxy.mCallbackType) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // This matches equals: the hash uses only type and id. For example, Inline with id 5 gives
        // 31*h+5.
        return 31 * mCallbackType.hashCode() + mCallbackId;
    }
}
