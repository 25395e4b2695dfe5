/*
 * Turns server-side throttling on or off in the shared ApiRequestThrottle from the "throttle" flag
 * of each successful response. Failures leave the throttle as it was.
 */
package galnofen.android.impl.api.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequestThrottle;

/**
 * Handler for API request throttling related responses
 */
public class RequestThrottleApiHandler extends BaseApiHandler implements ApiHandler {
    private final ApiRequestThrottle throttle;

    public RequestThrottleApiHandler(final ApiRequestThrottle throttle) {
        this.throttle = throttle;
    }

    @Override
    public String getApiMethod() {
        return "throttle";
    }

    @Override
    public void handleFailure(final Api api, final ApiPayload apiPayload) {
    }

    @Override
    public void handleResponse(final Api api, final ApiPayload apiPayload) {
        // A missing or unreadable "throttle" value defaults to false, so such a response stops
        // server throttling rather than leaving it on.
        final boolean throttled = Boolean.valueOf(
                apiPayload.getApiParams().getParamTraverse("throttle").asBoolean(false));
        if (throttled) {
            this.throttle.startServerThrottle();
        } else {
            this.throttle.stopServerThrottle();
        }
    }
}
