package galnofen.android.impl.handlers;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequest;
import galnofen.android.impl.api.handlers.BaseApiHandler;

import org.json.JSONObject;

/**
 * Second init step, sent after a successful "init" response.
 */
public class InitPhase2ApiHandler extends BaseApiHandler implements ApiHandler {

    private final GalnofenServices services;

    public InitPhase2ApiHandler(GalnofenServices services) {
        this.services = services;
    }

    @Override
    public String getApiMethod() {
        return "initPhase2";
    }

    @Override
    public boolean isSameCall(JSONObject msg1, JSONObject msg2) {
        // All phase 2 calls are treated as the same call.
        return true;
    }

    @Override
    public ApiRequest.ApiRequestType getApiRequestType() {
        return ApiRequest.ApiRequestType.Init;
    }

    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
    	// Starts request throttling again after phase 2; the init handler already started it
    	// before this call.
    	services.getApiManager().startApiRequestThrottle();
    }

    @Override
    public ApiRequest handleRetry(ApiPayload apiPayload) {
        final ApiRequest request = super.handleRetry(apiPayload);
        request.setType(ApiRequest.ApiRequestType.Init);
        // One more attempt on retry, keeping the init request type as the first phase does.
        apiPayload.getRetry().setAttemptsRemaining(1);
        request.setApiPayload(apiPayload);
        return request;
    }
}
