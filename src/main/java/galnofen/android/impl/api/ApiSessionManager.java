/*
 * Holds the current API session and replaces it only when the incoming one is newer by its "ts"
 * field; on each replacement the session's cookies are pushed to Cookies.
 */
package galnofen.android.impl.api;

import galnofen.android.impl.util.Logger;

public class ApiSessionManager {
    private ApiSession apiSession;
    private final Cookies cookies;

    public ApiSessionManager(Cookies cookies) {
        this.cookies = cookies;
    }

    public ApiSession getApiSession() {
        return apiSession;
    }

    public void setApiSession(ApiSession apiSession) {
        long currentTs = 0;
        // A missing current ts counts as 0 and a missing incoming ts counts as Long.MAX_VALUE, so
        // an incoming session without ts replaces the current one. With current ts 200, an
        // incoming ts of 150 is ignored and 300 is accepted.
        long incomingTs = Long.MAX_VALUE;
        try {
            if (this.apiSession != null && this.apiSession.getSession() != null && this.apiSession.getSession().has("ts")) {
                currentTs = this.apiSession.getSession().optLong("ts", 0);
            }
            if (apiSession != null && apiSession.getSession() != null && apiSession.getSession().has("ts")) {
                incomingTs = apiSession.getSession().optLong("ts", Long.MAX_VALUE);
            }
        } catch (Exception e) {
            Logger.getLogger(ApiSession.class).d(e);
        }

        if (incomingTs > currentTs) {
            this.apiSession = apiSession;
            cookies.updateCookies(apiSession);
        }
    }

}
