package galnofen.android;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.util.Logger;

/**
 * Attaches global callbacks, listening for all events of the Galnofen engine and cloud.
 */

public class Callbacks {
    /**
     * Shared logger for the ready-state warnings below.
     */
    private final static Logger LOGGER = new Logger(Callbacks.class);

    /**
     * Adds global callbacks to the Galnofen engine.<br>
     * A global callback is attached to Galnofen and has no direct relationship to a Galnofen Command object.<br>
     * Only allowed once Galnofen is ready; otherwise a warning is logged and nothing is added.
     * @param callbacks : The Callback objects to be added.
     */
    public synchronized static void add(Callback... callbacks) {
        // Before Galnofen is ready every method here only logs a warning and drops the request, so
        // callers must wait for readiness.
        if (GalnofenInternal.isReady()) {
            for (Callback callback : callbacks)
                GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter().addCallback(callback);
        } else {
            LOGGER.w("Galnofen is not ready, no callback manipulation is allowed.");
        }
    }

    /**
     * Removes all callbacks of the given classes from the Galnofen engine.
     * @param callbackClasses : The class type of the Callback to be removed.
     */
    @SuppressWarnings("unchecked")
    public synchronized static void remove(Class<? extends Callback>... callbackClasses) {
        // Removes every registered callback of each given class, not a single instance.
        if (GalnofenInternal.isReady()) {
            for (Class<? extends Callback> callbackClass : callbackClasses)
                GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter().removeCallbacks(callbackClass);
        } else {
            LOGGER.w("Galnofen is not ready, no callback manipulation is allowed.");
        }
    }

    /**
     * Removes the given callback instances from the available Callbacks.
     * @param callbacks : The instance of the Callback to be removed.
     */
    public synchronized static void remove(Callback... callbacks) {
        if (GalnofenInternal.isReady()) {
            for (Callback callback : callbacks)
                GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter().removeCallback(callback);
        } else {
            LOGGER.w("Galnofen is not ready, no callback manipulation is allowed.");
        }
    }

    /**
     * Sets the current global Callbacks.
     * @param callbacks : The callback objects to be set.
     */
    public synchronized static void set(Callback... callbacks) {
        // Each callback is passed to setCallback one at a time, in argument order.
        if (GalnofenInternal.isReady()) {
            for (Callback callback : callbacks)
                GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter().setCallback(callback);
        } else {
            LOGGER.w("Galnofen is not ready, no callback manipulation is allowed.");
        }
    }

}
