/*
 * Tracks whether the application has been denied access and tells deny-access callbacks about it.
 * Construction registers three error codes with their exception classes, setException records a
 * denial, and any DenyAccessCallback added while a denial is recorded is told at once.
 */
package galnofen.android.impl.api;

import galnofen.android.AccessBannedException;
import galnofen.android.AccessDeniedException;
import galnofen.android.BadCredentialsException;
import galnofen.android.Callback;
import galnofen.android.DenyAccessCallback;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;

public class AccessDeniedHandler implements CallbackChangeCallback {

    private AccessDeniedException exception;

    public AccessDeniedHandler () {
        ExceptionManager.register("UNAUTHORIZED_ACCESS", "Access Denied", AccessDeniedException.class);
        ExceptionManager.register("UNAUTHORIZED_ACCESS.BAD_CREDENTIALS", "Bad credentials.", BadCredentialsException.class);
        ExceptionManager.register("UNAUTHORIZED_ACCESS.BANNED_ACCESS", "Banned access.", AccessBannedException.class);
    }

    public AccessDeniedException getException() {
        return exception;
    }

    public boolean isApplicationAuthorized () {
        return exception == null;
    }

    @Override
    public void onCallbackAdd (Callback callback) {
        // Callbacks added after the denial still receive it, and anything they throw is swallowed,
        // so adding a callback never fails here.
        if (callback instanceof DenyAccessCallback && !isApplicationAuthorized()) {
            try {
                ((DenyAccessCallback) callback).onDenyAccess(exception);
            } catch (Exception e) {
                // errors thrown by the callback are ignored
            }
        }
    }

    @Override
    public void onCallbackRemove (Callback callback) {
    }

    /**
     * Passing null makes isApplicationAuthorized return true again.
     */
    public void setException (AccessDeniedException exception) {
        this.exception = exception;
    }
}
