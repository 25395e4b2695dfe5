/*
 * An API handler for the "setOpenReferrer" method. Its requests are persistent, each retry is cut
 * down to one remaining attempt, and responses and failures cause no further action.
 */
package galnofen.android.pushnotification.impl.api.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequest;
import galnofen.android.impl.api.handlers.BaseApiHandler;

public class SetOpenReferrerApiHandler extends BaseApiHandler implements ApiHandler {
    public static final String METHOD = "setOpenReferrer";
    
    @Override
    public String getApiMethod() {
        return METHOD;
    }
    
    @Override
    public ApiRequest handleRetry(ApiPayload apiPayload) {
        // limit the request to a single remaining attempt
        apiPayload.getRetry().setAttemptsRemaining(1);
        // The base class builds the retried request after the attempt count has been reset.
        return super.handleRetry(apiPayload);
    }
    
    @Override
    public void handleFailure(Api api, ApiPayload failurePayload) {}

    @Override
    public void handleResponse(Api api, ApiPayload responsePayload) {}

    @Override
    public boolean isPersistent() {
        return true;
    }

}
