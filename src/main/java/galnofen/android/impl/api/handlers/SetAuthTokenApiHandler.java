/*
 * Installs the token from a successful response as the ApiManager's HTTP credential, so later
 * requests through that manager use it. Failures change nothing.
 */
package galnofen.android.impl.api.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.security.HTTPTokenApiCredential;
import galnofen.android.impl.util.Logger;

/**
 * Handler for authentication token
 *
 */
public class SetAuthTokenApiHandler extends BaseApiHandler implements ApiHandler {
    private static Logger LOGGER = new Logger(SetAuthTokenApiHandler.class);

    private ApiManager apiManager;

    public SetAuthTokenApiHandler(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    @Override
    public String getApiMethod() {
        return "setAuthToken";
    }

    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
        String token = apiPayload.getApiParams().getParamAsString("token");
        // A missing token and a missing manager both log the same message, and in either case the
        // current credential stays in place.
        if (this.apiManager == null || token == null) {
            LOGGER.e("Api manager missing, cannot set auth");
        } else {
            // Each successful response replaces the previous credential with a new one built from
            // this token.
            this.apiManager.setCredential(new HTTPTokenApiCredential(token));
        }
    }

}
