/*
 * Reuses the parent's cached Authorization value but stores it in the request payload's auth field
 * instead of an HTTP header; a null request is ignored.
 */
package galnofen.android.impl.api.security;

import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.api.ApiRequest;

public class PayloadApiCredential extends HTTPBasicApiCredential implements ApiCredential {

    public PayloadApiCredential(GalnofenContext env) {
        super(env);
    }

    @Override
    public void signApiRequest(ApiRequest req) {
        if(req != null) {
            req.getApiPayload().setAuth(getAuthHeader());
        }
    }
}
