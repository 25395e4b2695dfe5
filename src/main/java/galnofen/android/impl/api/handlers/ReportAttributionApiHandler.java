/*
 * Names the method for reporting attribution; responses and failures are both ignored, so only the
 * request built by the base class matters.
 */
package galnofen.android.impl.api.handlers;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiPayload;

/**
 * Handler for reporting attribution
 */
public class ReportAttributionApiHandler extends BaseApiHandler {
    public static String METHOD = "reportAttribution";

    @Override
    public String getApiMethod() {
        return METHOD;
    }

    @Override
    public void handleFailure(final Api api, final ApiPayload apiPayload) {
    }

    @Override
    public void handleResponse(final Api api, final ApiPayload apiPayload) {
    }
}
