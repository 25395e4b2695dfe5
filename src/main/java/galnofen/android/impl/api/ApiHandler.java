/*
 * One implementation per api method. It names the method, builds requests of its type from JSON
 * params, sets the retry, persistence and duplicate rules, and consumes success and failure
 * payloads for that method.
 */
package galnofen.android.impl.api;

import org.json.JSONObject;

/**
 * Builds the requests of one api method and handles the results the server sends for it.
 */
public interface ApiHandler {

    ApiRequest createRequest(JSONObject params);

    /**
     * The key that results are matched by; SmiApiHandler, for one, answers "smi".
     */
    String getApiMethod();

    ApiRequest.ApiRequestType getApiRequestType();

    /**
     * Called with the failed result; api is null when the result came inside a response rather
     * than from a failed call.
     */
    void handleFailure(Api api, ApiPayload apiPayload);

    /**
     * Gets the api that made the call together with the payload the server returned for it.
     */
    void handleResponse(Api api, ApiPayload apiPayload);

    /**
     * Returns the request to send again for a payload that failed.
     */
    ApiRequest handleRetry(ApiPayload apiPayload);

    /**
     * Persistent requests are stored until they complete, so they survive a restart.
     */
    boolean isPersistent();

    /**
     * True when two calls of this method count as the same call, so a duplicate of one already
     * in progress is dropped.
     */
    boolean isSameCall(JSONObject existingParams, JSONObject params);
}
