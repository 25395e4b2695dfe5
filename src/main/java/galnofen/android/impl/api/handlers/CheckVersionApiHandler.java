/*
 * Tells the backend to check the app version; both outcomes are only logged, with no other state
 * touched.
 */
package galnofen.android.impl.api.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;

/**
 * Handler for checking app version
 */
public class CheckVersionApiHandler extends BaseApiHandler implements ApiHandler {
    @Override
    public String getApiMethod() {
        return "checkAppVersion";
    }

    @Override
    public void handleFailure(final Api api, final ApiPayload apiPayload) {
        // A failure is logged at debug level and otherwise ignored, so nothing is retried or
        // reported from here.
        logger.d("handle [%s] response : fail", getApiMethod());
    }

    @Override
    public void handleResponse(final Api api, final ApiPayload apiPayload) {
        logger.d("handle [%s] response : success", getApiMethod());
    }
}
