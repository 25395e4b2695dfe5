/*
 * Changes the given request in place to attach authentication, and returns nothing.
 */
package galnofen.android.impl.api.security;

import galnofen.android.impl.api.ApiRequest;

/**
 * Adds the authentication of the app to an outgoing request.
 */
public interface ApiCredential {

    void signApiRequest(ApiRequest req);
}
