/*
 * An Api that does no work: its request gets zero retries, execute does nothing, and
 * getApiResponse returns a fresh response built from an empty JSON object "{}".
 */
package galnofen.android.impl.api;

import galnofen.android.impl.ApiException;
import galnofen.android.impl.GalnofenContext;

public class FailFastApi extends Api {

    public FailFastApi(GalnofenContext context, ApiRequest request, ApiSessionManager apiSessionManager) {
        super(context);
        // This changes the retry state on the request object passed in, so any other holder of the
        // same request sees zero attempts remaining.
        request.getApiPayload().getRetry().setAttemptsRemaining(0);
        this.setApiRequest(request);
        this.setApiSessionManager(apiSessionManager);
    }

    @Override
    public void execute() {
    }

    @Override
    public ApiResponse getApiResponse() {
        ApiResponse response = new ApiResponse();
        try {
            response.processResults("{}");
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return response;
    }

}
