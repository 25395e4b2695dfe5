/*
 * Names the method that sends the OpenUDID value. Both the response and the failure are ignored,
 * so the handler's only effect is the method name used in requests built by the base class. Those
 * requests have three attempts and default retry handling, and the handler is not persistent.
 */
package galnofen.android.impl.api.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.util.Logger;

/**
 * API handler for dealing with OpenUDID
 *
 */
public class SetOpenUDIDApiHandler extends BaseApiHandler implements ApiHandler {
    /**
     * Logger class
     */
    private static final Logger log = Logger.getLogger(SetOpenUDIDApiHandler.class, "SetOpenUDIDApi");

    /**
     * {@inheritDoc}
     * @see galnofen.android.impl.api.ApiHandler#getApiMethod()
     */
    @Override
    public String getApiMethod() {
        // The backend method name, with "Udid" in mixed case; it must match what the backend
        // expects exactly.
        return "setOpenUdid";
    }

    /**
     * {@inheritDoc}
     * @see galnofen.android.impl.api.ApiHandler#handleResponse(galnofen.android.impl.api.Api, galnofen.android.impl.api.ApiPayload)
     */
    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
        //No-op
    }

    /**
     * {@inheritDoc}
     * @see galnofen.android.impl.api.ApiHandler#handleFailure(galnofen.android.impl.api.Api, galnofen.android.impl.api.ApiPayload)
     */
    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
    //No-op
    }
}
