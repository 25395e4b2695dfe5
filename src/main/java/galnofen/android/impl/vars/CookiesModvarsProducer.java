/*
 * Produces the values held by the Cookies store each time it is asked.
 */
package galnofen.android.impl.vars;

import galnofen.android.impl.api.Cookies;

import org.json.JSONObject;

/**
 * Exposes the cookies last received in a server session; an empty object while there are none.
 */
public class CookiesModvarsProducer extends ModvarsProducer {

    private final Cookies cookies;

    public CookiesModvarsProducer(final Cookies cookies) {
        this.cookies = cookies;
    }

    @Override
    protected String getName() {
        return "cookies";
    }

    @Override
    protected JSONObject produce() throws Exception {
        final JSONObject values = cookies.getCookies();
        // A null from the store becomes an empty object, so this method never returns null.
        return values != null ? values : new JSONObject();
    }
}
