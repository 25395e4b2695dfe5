package galnofen.android.impl.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequest;
import galnofen.android.impl.api.handlers.BaseApiHandler;

import org.json.JSONObject;

/**
 * Handler for "nop" calls; it only logs the result of each call.
 */
public class NopApiHandler extends BaseApiHandler implements ApiHandler {

    @Override
    public ApiRequest createRequest(final JSONObject params) {
        return super.createRequest(params);
    }

    @Override
    public String getApiMethod() {
        return "nop";
    }

    @Override
    public boolean isSameCall(JSONObject msg1, JSONObject msg2) {
        // Any two nop calls count as the same call.
        return true;
    }

    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
        logger.d("handle [%s] response : fail", getApiMethod());
    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
        logger.d("handle [%s] response : success", getApiMethod());
    }

}
