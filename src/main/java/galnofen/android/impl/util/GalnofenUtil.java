/*
 * Guards that throw a GalnofenException built by ExceptionManager when the SDK is not ready, not
 * authorized or offline, plus null-fallback helpers. The authorized and online checks both go
 * through getGalnofenContext, so before initialisation they fail with its not-ready message
 * instead of their own.
 */
package galnofen.android.impl.util;

import java.util.concurrent.Callable;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.GalnofenInternal;

public class GalnofenUtil {

    public final static void assertGalnofenAuthorized() throws GalnofenException {
        GalnofenContext galnofenCtx = getGalnofenContext();
        if (!galnofenCtx.isApplicationAuthorized()) {
            throw ExceptionManager.newException(GalnofenException.class,
                    "App is not Authorized");
        }
    }

    public final static void assertGalnofenOnline() throws GalnofenException {
        GalnofenContext galnofenCtx = getGalnofenContext();
        if (!galnofenCtx.isOnline()) {
            throw ExceptionManager.newException(GalnofenException.class,
                    "Network error, not online");
        }
    }

    public final static void assertGalnofenReady() throws GalnofenException {
        if (!GalnofenInternal.isReady()) {
            throw ExceptionManager.newException(GalnofenException.class,
                    "Galnofen is not ready");
        }
    }

    public final static void assertGalnofenReadyAndAuthorized()
            throws GalnofenException {

        // Readiness is checked first, so an uninitialised SDK reports "not ready" rather than a
        // missing context.
        assertGalnofenReady();
        assertGalnofenAuthorized();

    }

    /**
     * Fails when either GalnofenInternal.getInstance() or its context is null, so it never returns
     * null.
     */
    private static GalnofenContext getGalnofenContext() throws GalnofenException {
        GalnofenContext munCtx = null;
        GalnofenInternal internal = GalnofenInternal.getInstance();
        if (internal != null) {
            munCtx = internal.getGalnofenContext();
        }
        if (munCtx == null) {
            throw ExceptionManager.newException(GalnofenException.class,
                    "Galnofen Not Ready, can't get GalnofenContext");
        } else {
            return munCtx;
        }
    }

    public static <T> T getOrElse(T val, T or) {
        if (val == null) {
            return or;
        } else {
            return val;
        }
    }
    
    /**
     * The fallback is computed lazily: or.call() runs only when val is null, and any exception it
     * throws reaches the caller.
     */
    public static <T> T getOrElse(T val, Callable<T> or) throws Exception{
        if (val == null) {
            return or.call();
        } else {
            return val;
        }
    }

}
