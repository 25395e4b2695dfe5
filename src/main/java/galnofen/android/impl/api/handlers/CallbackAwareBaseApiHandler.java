package galnofen.android.impl.api.handlers;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiError;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.storage.Key;
import galnofen.android.impl.util.Logger;

/**
 * API handler template that deals with callbacks based on the inline callback key found in the
 * cargo within the API's payload params
 * <p>
 * For this base handler template, when no callback can be mapped from the cargo,
 * {@link #handleFailure(ApiPayload, GalnofenException, CallbackContext, Callback)} and
 * {@link #handleSuccess(ApiPayload, CallbackContext, Callback)} are not called
 * </p>
 */
public abstract class CallbackAwareBaseApiHandler
<T extends Callback, F extends GalnofenException> extends BaseApiHandler {
    /**
     * Separate tag so callback mapping errors can be filtered apart from the per-class handler
     * logger.
     */
    private static final Logger LOGGER = new Logger(CallbackAwareBaseApiHandler.class, "API.CALLBACK");

    /**
     * Handle failed API response with callback for the handler client implementer
     * <p>
     * The given exception must not be null and must be fully initialized
     * </p>
     * @param payload The payload initiated with the handler
     * @param exception The initialized exception
     * @param context The callback context
     * @param callback The callback casted to type T
     */
    protected abstract void handleFailure(ApiPayload payload, GalnofenException exception,
            CallbackContext context, T callback);

    /**
     * Handle successful API response with callback for the handler client implementer
     * @param payload The payload initiated with the handler
     * @param context The callback context
     * @param callback The callback casted to type T
     */
    protected abstract void handleSuccess(ApiPayload payload, CallbackContext context, T callback);

    /**
     * API handler failure callback.<br/>
     * <br/>
     * Initializes callback and passes all relevant information to implementer of
     * {@link #handleFailure(ApiPayload, GalnofenException, CallbackContext, Callback)}
     * 
     * @param api The api
     * @param payload The payload
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleFailure(final Api api, final ApiPayload payload) {
        // Lookup errors are logged and swallowed, leaving the callback null, so a bad cargo never
        // throws out of the handler.
        T callback = null;
        try {
            Key key = new Key(payload.getApiParams().getCargo(), getCallbackCenter().getStorageName());
            callback = (T) getCallbackCenter().getCallback(getCallbackClass(), key);
        } catch (Exception e) {
            LOGGER.e("cannot map inline callback", e);
        }

        // With no mapped callback the failure is dropped without reaching the subclass.
        if (callback != null) {
            final ApiError apiError = payload.getApiError();
            // A server error supplies its own exception, using the fallback class where it needs
            // one; with no error at all a bare fallback exception is built so handleFailure never
            // gets null.
            GalnofenException exception = apiError != null ?
                    apiError.getException(getFallbackExceptionClass()) :
                    ExceptionManager.newException(getFallbackExceptionClass());
            handleFailure(payload, exception, payload.getApiParams().getCallbackContext(), callback);
        }
    }

    /**
     * API handler success callback.<br/>
     * <br/>
     * Initializes callback and passes all relevant information to implementer of
     * {@link #handleSuccess(ApiPayload, CallbackContext, Callback)}
     * 
     * @param api The api
     * @param payload The payload
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleResponse(final Api api, final ApiPayload payload) {
        // Same lookup as in handleFailure: an unmapped callback means handleSuccess is skipped.
        T callback = null;
        try {
            Key key = new Key(payload.getApiParams().getCargo(), getCallbackCenter().getStorageName());
            callback = (T) getCallbackCenter().getCallback(getCallbackClass(), key);
        } catch (Exception e) {
            // Failing silently with logging
            LOGGER.e("cannot map inline callback", e);
        }

        if (callback != null) {
            // An exception thrown by the subclass's success handling is wrapped as a
            // GalnofenException and routed to handleFailure, so the same callback hears about it.
            try {
                handleSuccess(payload, payload.getApiParams().getCallbackContext(), callback);
            } catch (Exception e) {
                GalnofenException exception = ExceptionManager.newException(GalnofenException.class, e);
                handleFailure(payload, exception, payload.getApiParams().getCallbackContext(), callback);
            }
        }
    }

    protected abstract CallbackCenter getCallbackCenter();
    protected abstract Class<T> getCallbackClass();
    protected abstract Class<F> getFallbackExceptionClass();
}
