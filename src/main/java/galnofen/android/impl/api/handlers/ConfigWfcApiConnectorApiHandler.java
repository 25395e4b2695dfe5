/*
 * Turns a countdown on or off from the "nop" settings in the response. It pauses the countdown of
 * the NopTask given in the constructor, or resets it.
 */
package galnofen.android.impl.api.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.NopTask;

public class ConfigWfcApiConnectorApiHandler extends BaseApiHandler
        implements ApiHandler {
    private final NopTask nop;

    public ConfigWfcApiConnectorApiHandler(final NopTask nop) {
        this.nop = nop;
    }

    @Override
    public String getApiMethod() {
        return "configWfcApiConnector";
    }

    @Override
    public void handleFailure(final Api api,
                              final ApiPayload apiPayload) {
        // no op
    }

    @Override
    public void handleResponse(final Api api,
                               final ApiPayload apiPayload) {
        // The flag defaults to true, so only an explicit nop.enabled of false pauses the
        // countdown; a missing "nop" object or key resets it like true does.
        if (!apiPayload.getApiParams().getParamTraverse("nop", "enabled").asBoolean(true)) {
            this.nop.getCountdown().pause();
        } else {
            this.nop.getCountdown().reset();
        }
    }
}
