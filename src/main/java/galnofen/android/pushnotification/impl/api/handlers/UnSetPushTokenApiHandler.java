/*
 * An API handler for the "unsetPushToken" method. Its requests are persistent, and responses and
 * failures do nothing. Unlike the set-token handler, it leaves the check list untouched and keeps
 * the base retry behavior.
 */
package galnofen.android.pushnotification.impl.api.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;

public class UnSetPushTokenApiHandler
        extends BaseApiHandler
        implements ApiHandler {

    @Override
    public String getApiMethod() {
        return "unsetPushToken";
    }

    @Override
    public void handleFailure(Api api, ApiPayload failurePayload) {

    }

    @Override
    public void handleResponse(Api api, ApiPayload responsePayload) {

    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
