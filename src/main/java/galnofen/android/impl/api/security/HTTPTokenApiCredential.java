/*
 * Formats the token once into a Bearer header value and stamps that value on each request it
 * signs.
 */
package galnofen.android.impl.api.security;

import galnofen.android.impl.api.ApiRequest;

/**
 * Authenticates requests with a token the server handed out through setAuthToken, sent in the
 * Authorization header instead of the app credentials.
 */
public class HTTPTokenApiCredential implements ApiCredential {

    /**
     * With the Bearer scheme, a token of abc gives the value "Bearer abc".
     */
    private static final String AUTH_FORMAT = "Bearer %s";

    private final String authHeader;

    public HTTPTokenApiCredential(String token) {
        // Built once, so every request gets the same header; a null token gives "Bearer null",
        // because String.format prints null that way.
        this.authHeader = String.format(AUTH_FORMAT, token);
    }

    @Override
    public void signApiRequest(ApiRequest req) {
        // A null request is ignored rather than failing.
        if (req != null) {
            // Setting the header again replaces any Authorization value the request already holds.
            req.setHeader("Authorization", authHeader);
        }
    }
}
