/*
 * Forwards a named backend method for the client and reports its result through an
 * InvokeCustomApiCallback. The callback is found from the cargo in the payload params. The method
 * name and the params are passed back to it, with any cargo key starting with "galnofen:" removed.
 * On failure the backend error is turned into a CustomApiException. Without an error, a plain
 * GalnofenException is passed. On success the exception argument is null.
 */
package galnofen.android.impl.api.handlers;

import java.util.Iterator;

import galnofen.android.CallbackContext;
import galnofen.android.CustomApiException;
import galnofen.android.InvokeCustomApiCallback;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiError;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for all custom API calls by Galnofen client
 *
 */
public class CustomApiHandler extends BaseApiHandler implements ApiHandler {
    /**
     * Logger
     */
    private static final Logger LOGGER = new Logger(CustomApiHandler.class);

    /**
     * The api method string
     */
    private final String apiMethod;

    /**
     * The callback center
     */
    private final CallbackCenter callbackCenter;

    /**
     * Constructor for the Custom API Handler
     * @param apiMethod The Galnofen backend API method
     * @param callbackCenter The callback center
     */
    public CustomApiHandler(final String apiMethod, final CallbackCenter callbackCenter) {
        this.apiMethod = apiMethod;
        this.callbackCenter = callbackCenter;
    }

    /**
     * removeInternalKeyFromCargo
     * All internal keys are prefixed with "galnofen:"
     * Iterate all keys in cargo and remove those prefix with "galnofen:"
     *
     * @param params The payload params
     * @return The params with internal keys removed from their cargo
     */
    private JSONObject removeInternalKeyFromCargo(JSONObject params) {
        // If "cargo" is present but is not a JSON object, getJSONObject throws. The exception is
        // logged, and the params come back with nothing removed.
        try {
            if(params != null) {
                if (params.has("cargo")) {
                    JSONObject cargo = params.getJSONObject("cargo");
                    Iterator<String> keysIterator = cargo.keys();
                    while (keysIterator.hasNext()) {
                        // Removing through the iterator edits the cargo in place, so the object
                        // passed in is the one returned, already stripped. For example, cargo
                        // {"galnofen:cb":1,"level":3} becomes {"level":3}.
                        String cargoKey = keysIterator.next();
                        // Keys starting with "galnofen:" are internal and are hidden from the
                        // client callback.
                        if (cargoKey.startsWith("galnofen:")) {
                            keysIterator.remove();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LOGGER.d("Failed to remove internal key from api params cargo",e);
        }
        return params;
    }

    @Override
    public String getApiMethod() {
        return this.apiMethod;
    }

    @Override
    public void handleFailure(final Api api, final ApiPayload apiPayload) {
        final CallbackContext callbackContext = apiPayload.getApiParams().getCallbackContext();
        // Neither the success nor the failure path runs when no callback matches the cargo; the
        // result is then only logged.
        final InvokeCustomApiCallback callback = this.callbackCenter.getCallbackByCargo(InvokeCustomApiCallback.class,
                apiPayload.getApiParams().getCargo());

        if (callback == null) {
            LOGGER.e("cannot retrieve callback from cargo key");
        } else {
            final ApiError apiError = apiPayload.getApiError();
            if (apiError != null) {
                // The message is built from whatever parts exist. Type "net" with subtype
                // "timeout" gives "net.timeout ". Adding extra info gives "net.timeout ExtraInfo:
                // ...". With no type and no extra info, the message is empty.
                String errorMessage = "";
                String errorType = apiError.getType();
                String errorSubtype = apiError.getSubtype();
                if (errorType != null) {
                    if (errorSubtype != null) {
                        errorMessage += errorType + "." + errorSubtype + " ";
                    } else {
                        errorMessage += errorType + " ";
                    }
                }

                if (apiError.getExtraInfo() != null) {
                    errorMessage += "ExtraInfo: " + apiError.getExtraInfo().toString();
                }

                CustomApiException e = ExceptionManager.newException(CustomApiException.class, errorMessage);
                // Type and subtype are also set as fields, so the callback can branch on them
                // without parsing the message; either may be null.
                e.setType(errorType);
                e.setSubtype(errorSubtype);
                callback.onInvokeCustomApi(apiPayload.getApiMethod(),
                        removeInternalKeyFromCargo(apiPayload.getApiParams().getParams()), callbackContext, e);
            } else {
                // A failure without an ApiError still reaches the callback, as a generic
                // GalnofenException with no message given.
                callback.onInvokeCustomApi(apiPayload.getApiMethod(),
                        removeInternalKeyFromCargo(apiPayload.getApiParams().getParams()), callbackContext,
                        ExceptionManager.newException(GalnofenException.class));
            }
        }
    }

    @Override
    public void handleResponse(final Api api, final ApiPayload apiPayload) {
        final CallbackContext callbackContext = apiPayload.getApiParams().getCallbackContext();
        final InvokeCustomApiCallback callback = this.callbackCenter.getCallbackByCargo(InvokeCustomApiCallback.class,
                apiPayload.getApiParams().getCargo());

        if (callback == null) {
            LOGGER.e("cannot retrieve callback from cargo key");
        } else {
            try {
                // A null exception is how the callback tells success from failure.
                callback.onInvokeCustomApi(apiPayload.getApiMethod(),
                        removeInternalKeyFromCargo(apiPayload.getApiParams().getParams()), callbackContext, null);
            } catch (Exception e) {
                // If the callback throws during success handling, it is called again with the
                // thrown exception wrapped. This second call is not guarded, so an exception from
                // it propagates to the caller.
                callback.onInvokeCustomApi(apiPayload.getApiMethod(),
                        removeInternalKeyFromCargo(apiPayload.getApiParams().getParams()), callbackContext,
                        ExceptionManager.newException(GalnofenException.class, e));
            }
        }
    }
}
