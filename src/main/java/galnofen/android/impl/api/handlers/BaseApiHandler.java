/*
 * Supplies the shared request-building and retry logic for API handlers; subclasses provide the
 * method name and what to do on response or failure. A new request takes its type from
 * getApiRequestType, which is Default unless overridden. It gets a fresh short id, the subclass's
 * method name, an empty header and the caller's params. Defaults here make a handler
 * non-persistent and treat no two calls as the same.
 */
package galnofen.android.impl.api.handlers;

import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiHeader;
import galnofen.android.impl.api.ApiParams;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequest;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.UUIDGenerator;

import org.json.JSONObject;

public abstract class BaseApiHandler implements ApiHandler {
    /**
     * API handler logger
     */
    protected Logger logger = new Logger(this.getClass());

    @Override
    public ApiRequest createRequest(final JSONObject params) {
        final ApiRequest request = new ApiRequest();
        request.setType(getApiRequestType());
        // Each new request gets its own id, so two requests built from identical params can still
        // be told apart.
        request.getApiPayload().setApiId(UUIDGenerator.generateShortUUID());
        request.getApiPayload().setApiMethod(getApiMethod());
        request.getApiPayload().setApiHeader(new ApiHeader());
        request.getApiPayload().setApiParams(new ApiParams(params));
        // Three attempts are the default budget; subclasses can change it after calling super.
        request.getApiPayload().getRetry().setAttemptsRemaining(3);

        return request;
    }

    @Override
    public ApiRequest.ApiRequestType getApiRequestType() {
        return ApiRequest.ApiRequestType.Default;
    }

    @Override
    public ApiRequest handleRetry(final ApiPayload payload) {
        final ApiRequest request = new ApiRequest();
        request.setType(getApiRequestType());

        // An existing id is kept, so a retried payload carries the same id as its earlier
        // attempts; only a payload that never got one receives a new one.
        if (payload.getApiId() == null) {
            payload.setApiId(UUIDGenerator.generateShortUUID());
        }

        // The payload's retry state is reused as is, so the remaining attempt count is not reset
        // here.
        request.setApiPayload(payload);

        return request;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public boolean isSameCall(final JSONObject existingParams, final JSONObject params) {
        return false;
    }
}
