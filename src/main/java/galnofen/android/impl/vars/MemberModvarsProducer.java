/*
 * Looks up the session afresh on each call and produces its "member" object.
 */
package galnofen.android.impl.vars;

import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.api.ApiSession;

import org.json.JSONObject;

/**
 * Exposes the member this install is signed in as ({"id": memberId}), from the "member" of the
 * last session the server sent; an empty object while there is none.
 */
public class MemberModvarsProducer extends ModvarsProducer {

    private final ApiManager apiManager;

    public MemberModvarsProducer(final ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    @Override
    protected String getName() {
        return "member";
    }

    @Override
    protected JSONObject produce() throws Exception {
        final ApiSession apiSession = apiManager.getApiSessionManager().getApiSession();
        // Any missing link yields an empty object: no session, no session data, or a member that
        // is absent or not an object. For example, a session of {"member":{"id":"42"}} produces
        // {"id":"42"}, while {"member":"x"} produces {}.
        if (apiSession != null && apiSession.getSession() != null && apiSession.getSession().optJSONObject("member") != null) {
            return apiSession.getSession().optJSONObject("member");
        }
        return new JSONObject();
    }
}
