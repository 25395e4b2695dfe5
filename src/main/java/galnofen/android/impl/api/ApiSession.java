/*
 * A mutable holder for the latest session JSON; it is null until the first setSession.
 */
package galnofen.android.impl.api;

import org.json.JSONObject;

/**
 * The "session" object exchanged with the server: {ts, cookies, member{id}, locale{ipCountry,
 * ipCity, ipRegion}}; the last one received is sent back with each request.
 */
public class ApiSession {
    /**
     * Replaced whole on each set; the object is kept, not copied.
     */
    private JSONObject session;

    public JSONObject getSession() {
        return session;
    }

    public void setSession(JSONObject session) {
        this.session = session;
    }
}
