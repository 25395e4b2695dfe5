package galnofen.android.pushnotification.impl.api.handlers;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequest;
import galnofen.android.impl.api.handlers.BaseApiHandler;

public class SetPushTokenApiHandler 
extends BaseApiHandler 
implements ApiHandler {

	@Override
	public String getApiMethod() {
		return "setPushToken";
	}

	@Override
	public void handleFailure(Api api, ApiPayload failurePayload) {
	}

	@Override
	public void handleResponse(Api api, ApiPayload responsePayload) {
		// The token reached the service, so the module's boot-time retry has nothing to resend.
		GalnofenInternal.getInstance().getGalnofenServices().getCheckList().finishTask(getApiMethod());
	}
	
	@Override
	public ApiRequest handleRetry(ApiPayload apiPayload) {
	    // limit the request to a single remaining attempt
	    apiPayload.getRetry().setAttemptsRemaining(1);
        return super.handleRetry(apiPayload);
	}

    @Override
    public boolean isPersistent() {
        return true;
    }

}
