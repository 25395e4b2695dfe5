/*
 * Keeps the cookies JSON in memory and persists it in the Store under "cookies". The first read
 * loads it lazily from the Store. A session that carries a "cookies" object replaces both the
 * memory copy and the stored copy.
 */
package galnofen.android.impl.api;

import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Cookies {
    private static final Logger LOGGER = new Logger(Cookies.class);
    private static final String KEY_COOKIES = "cookies";
    private JSONObject cache;
    private final Store store;

    public Cookies(Store store) {
        this.store = store;
    }

    public JSONObject getCookies() {
        // If nothing is stored or the stored text is not valid JSON, the cache stays null and null
        // is returned; the Store is then read again on the next call.
        if (cache == null) {
            String cookies = store.get(KEY_COOKIES, Cookies.class);
            if (cookies != null) {
                try {
                    cache = new JSONObject(cookies);
                } catch (JSONException e) {
                    LOGGER.e(e);
                }
            }
        }
        return cache;
    }

    public void updateCookies(ApiSession session) {
        if (session != null) {
            JSONObject sessionCookies = session.getSession().optJSONObject("cookies");
            // A session without a "cookies" object leaves the previous cookies in place.
            if (sessionCookies != null) {
                // The cache is set before saving, so getCookies returns the new cookies at once.
                cache = sessionCookies;
                store.save(KEY_COOKIES, sessionCookies.toString(), Cookies.class);
            }

        }
    }

}
