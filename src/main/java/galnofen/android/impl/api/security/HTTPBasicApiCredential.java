/*
 * Builds an Authorization value from the context's app id, app secret and package name, and sets
 * it as the Authorization HTTP header of API requests; the value is computed once per instance and
 * reused.
 */
package galnofen.android.impl.api.security;

import android.util.Base64;

import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.api.ApiRequest;

/**
 * Supply a HTTP Basic Authentication mechanism to 
 * Galnofen Api layer.
 *
 */
public class HTTPBasicApiCredential implements ApiCredential {
    
    private static final String AUTH_FORMAT = "GALNOFEN %s";
    
    private GalnofenContext env;
    private String authHeader;

    public HTTPBasicApiCredential(GalnofenContext env) {
        this.env = env;
    }
    /**
     * The three context values are joined with '$', Base64-encoded in URL-safe form without line
     * breaks, and put into AUTH_FORMAT. The result is cached, so later changes to the context are
     * not picked up. getBytes uses the platform default charset.
     */
    public String getAuthHeader() {
        if (authHeader == null) {
            String authStr = String.format("%s$%s$%s",env.getAppId(),env.getAppSecret(),env.getPackageName());
            try {
                authHeader = String.format(AUTH_FORMAT, new String(Base64.encode(authStr.getBytes(),Base64.URL_SAFE|Base64.NO_WRAP)));
            }catch ( NoClassDefFoundError e) {
                authHeader = String.format(AUTH_FORMAT, util.Base64.encodeToString(authStr.getBytes(),false));
            }
        }
        return authHeader;
    }
    @Override
    public void signApiRequest(ApiRequest req) {
        // A null request is ignored rather than failing.
        if (req != null) {
            req.setHeader("Authorization", getAuthHeader());
        }
    }

    
}
