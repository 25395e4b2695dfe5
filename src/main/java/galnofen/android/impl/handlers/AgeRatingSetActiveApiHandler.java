package galnofen.android.impl.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;

/**
 * Persistent handler for "ageRatingSetActive"; the response and failure need no client-side
 * handling.
 */
public class AgeRatingSetActiveApiHandler extends BaseApiHandler implements ApiHandler {

    @Override
    public String getApiMethod() {
        return "ageRatingSetActive";
    }

    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
