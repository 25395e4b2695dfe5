/*
 * API handler bound to the "genAppCredits" method, whose failure and response callbacks do
 * nothing, so that call's outcome is ignored here.
 */
package galnofen.android.impl;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;

public class GenAppCreditsApiHandler extends BaseApiHandler implements ApiHandler {

	@Override
	public String getApiMethod() {
		return "genAppCredits";
	}

	@Override
	public void handleFailure(Api api, ApiPayload payload) {

	}

	@Override
	public void handleResponse(Api api, ApiPayload payload) {
	}

}
