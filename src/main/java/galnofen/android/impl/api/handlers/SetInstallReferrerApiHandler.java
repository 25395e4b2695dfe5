/*
 * Sends the install referrer, with its own retry and persistence settings on top of the base
 * handler. The first request is set to force its next attempt after 20 seconds. Any retry is cut
 * to one remaining attempt. The handler reports itself as persistent, unlike the base default. A
 * success logs the params that were sent, and a failure is ignored.
 */
package galnofen.android.impl.api.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequest;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

/**
 * Handler for install referrer
 *
 */
public class SetInstallReferrerApiHandler extends BaseApiHandler implements ApiHandler {
    public static final String METHOD = "setInstallReferrer";

    private static final Logger LOGGER = new Logger(SetInstallReferrerApiHandler.class);

    @Override
    public ApiRequest createRequest(final JSONObject params) {
        final ApiRequest request = super.createRequest(params);
        // The base class has already set three attempts; this adds a forced next attempt 20
        // seconds out for the first request.
        request.getApiPayload().getRetry().setForceNextAttemptInSeconds(20);
        return request;
    }

    @Override
    public String getApiMethod() {
        return METHOD;
    }

    @Override
    public void handleFailure(final Api api, final ApiPayload apiPayload) {

    }

    @Override
    public void handleResponse(final Api api, final ApiPayload apiPayload) {
        LOGGER.i(String.format("Installation tracking sent. %s", apiPayload.getApiParams().getParams().toString()));
    }

    @Override
    public ApiRequest handleRetry(final ApiPayload payload) {
        final ApiRequest request = super.handleRetry(payload);
        // Whatever count the payload carried is replaced by one, so each retry built here leaves a
        // single attempt.
        request.getApiPayload().getRetry().setAttemptsRemaining(1);
        return request;
    }

    @Override
    public boolean isPersistent() {
        // True here, where the base returns false; this is the only handler shown that reports
        // itself as persistent.
        return true;
    }
}
