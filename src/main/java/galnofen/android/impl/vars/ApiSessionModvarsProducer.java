/*
 * Reads the session from the API manager's session manager each time it produces, so it reflects
 * whatever session is current at that moment.
 */
package galnofen.android.impl.vars;

import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.api.ApiSession;

import org.json.JSONObject;

/**
 * Exposes the last session the server sent; an empty object until one arrives.
 */
public class ApiSessionModvarsProducer extends ModvarsProducer {

    private final ApiManager apiManager;

    public ApiSessionModvarsProducer(final ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    @Override
    protected String getName() {
        return "apiSession";
    }

    @Override
    protected JSONObject produce() throws Exception {
        final ApiSession apiSession = apiManager.getApiSessionManager().getApiSession();
        // A missing session, or one without session data, gives an empty object, never null.
        if (apiSession != null && apiSession.getSession() != null) {
            return apiSession.getSession();
        }
        return new JSONObject();
    }
}
