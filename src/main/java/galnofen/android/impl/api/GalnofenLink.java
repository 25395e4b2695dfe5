/*
 * Parses a link string with android.net.Uri. The host serves as the method name, and the query
 * parameters serve as named values. getParam turns those parameters into JSON in one of two ways:
 * from a single "json" parameter, or by building nested objects from dotted names.
 */
package galnofen.android.impl.api;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GalnofenLink {

    private static final Logger logger = new Logger(GalnofenLink.class);
    private final String link;
    private final Uri uri;

    public GalnofenLink(String link) throws Exception {
        super();
        this.link = link;
        this.uri = Uri.parse(link);
    }

    /**
     * Splits the encoded query on '&' and takes each name up to the first '=' inside its segment,
     * decoding it afterward. "a=1&b&c.d=2" yields a, b, c.d in that order. A repeated name is kept
     * once. An opaque URI, or one with no query, yields an empty set.
     */
    private static Set<String> getUriQueryParamNames(Uri uri) {
        if (uri.isOpaque()) {
            return Collections.emptySet();
        } else {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return Collections.emptySet();
            } else {
                Set<String> names = new LinkedHashSet<String>();
                int start = 0;

                do {
                    int next = query.indexOf('&', start);
                    int end = next == -1 ? query.length() : next;
                    int separator = query.indexOf('=', start);
                    // An '=' found beyond the current segment belongs to a later pair. In "b&c=2"
                    // the first segment ends at index 1 but '=' is at index 3, so the name is "b".
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    String name = query.substring(start, separator);
                    names.add(Uri.decode(name));

                    // A trailing '&' ends the loop: for "a=1&", start becomes 4, which equals the
                    // length, so no extra name is added.
                    start = end + 1;
                } while (start < query.length());

                return Collections.unmodifiableSet(names);
            }
        }
    }

    public String getLink() {
        return link;
    }

    public String getMethod() {
        return uri.getHost();
    }

    public JSONObject getParam() {
        JSONObject jso = new JSONObject();
        Set<String> paramNames = getUriParameterNames();
        // A "json" parameter overrides all other parameters. If its text is not valid JSON, the
        // error is logged and an empty object is returned.
        if (paramNames.contains("json")) {
            try {
                jso = new JSONObject(uri.getQueryParameter("json"));
            } catch (JSONException e) {
                logger.d(e);
            }
        } else {
            for (String key : paramNames) {
                String value = getUriParameterValue(key);
                // Dotted names build nested objects: "user.name=bob&user.id=7" gives
                // {"user":{"name":"bob","id":"7"}}, and the "user" object is shared. When a plain
                // name and a dotted name share a first segment, whichever comes later in query
                // order overwrites the other.
                if (key.contains(".")) {
                    try {
                        int i = 0;
                        String[] keys = key.split("\\.");
                        JSONObject jso2 = jso;
                        // build a object tree
                        for (i = 0; i < keys.length - 1; i++) {
                            JSONObject jso3 = jso2.optJSONObject(keys[i]);
                            if (jso3 == null) {
                                jso3 = new JSONObject();
                                jso2.put(keys[i], jso3);
                            }
                            jso2 = jso3;
                        }
                        jso2.put(keys[keys.length - 1], value);
                    } catch (JSONException e) {
                        logger.d(e);
                    }
                } else {
                    try {
                        jso.put(key, value);
                    } catch (JSONException e) {
                        logger.d(e);
                    }
                }
            }
        }
        return jso;
    }

    public String getSchema() {
        return uri.getScheme();
    }

    public final Set<String> getUriParameterNames() {
        return getUriQueryParamNames(uri);
    }

    public final String getUriParameterValue(String name) {
        // android.net.Uri returns the first decoded value when a name is repeated, and null when
        // the name is absent.
        return uri.getQueryParameter(name);
    }

}
