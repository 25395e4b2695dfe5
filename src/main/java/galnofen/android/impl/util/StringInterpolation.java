/*
 * Fills {key} placeholders in strings from the string values of one or more JSON objects. The
 * constructor merges each non-null object in turn and re-flattens the result, so nested values can
 * be named by their bare key or their dotted path; interpolateString then substitutes them and
 * unescapes {{key}} to a literal {key}.
 */
package galnofen.android.impl.util;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringInterpolation {
    private static Logger LOGGER = Logger.getLogger(StringInterpolation.class);
    private static final int MAX_STACKLEVEL = 5;
    private JSONObject jsonObj = new JSONObject();

    public StringInterpolation(JSONObject... jsons) {
        for (JSONObject json : jsons) {
            if (json != null) {
                jsonObj = JsonHelper.mergeJSONObject(this.jsonObj, json);
                jsonObj = flattenJson(jsonObj, 0);
            }

        }

    }

    /**
     * Starts from a full copy and adds, for each nested object, its flattened entries under both k
     * and key.k. Example: {"a":{"b":"x"}} yields {"a":{...},"b":"x","a.b":"x"}. Bare keys from
     * different branches overwrite one another in iteration order. Returns null on JSONException.
     */
    public JSONObject flattenJson(JSONObject json, int currentStackLevel) {
        JSONObject flatened = null;

        try {
            flatened = new JSONObject(json.toString());
            Iterator<String> keysIt = json.keys();

            while (keysIt.hasNext()) {
                String key = keysIt.next();
                Object value = json.get(key);

                if (value instanceof JSONObject) {

                    // Levels 0 to 4 recurse; an object nested deeper stays in the copy as is but
                    // its members get no flat keys.
                    if (currentStackLevel < MAX_STACKLEVEL) {
                        JSONObject flattenedValue = flattenJson(
                                (JSONObject) value, currentStackLevel + 1);
                        Iterator<String> keys = flattenedValue.keys();
                        while (keys.hasNext()) {
                            String k = keys.next();
                            Object v = flattenedValue.get(k);

                            flatened.put(k, v);
                            flatened.put(key + "." + k, v);
                        }

                    } else {
                        LOGGER.i("String interpolation reaches max level");
                    }
                } else if (value instanceof JSONArray) {
                    LOGGER.i("String interpolation ignores JsonArray : %s",
                            value);
                } else {
                    flatened.put(key, value);
                }
            }
        } catch (JSONException e) {
            LOGGER.i("String interpolation : JSONException %s", e);
            flatened = null;
        }

        return flatened;
    }

    public String interpolateString(String str) {
        String interpolatedStr = str;

        // A failed flatten leaves jsonObj null, in which case the input is returned unchanged.
        if (jsonObj != null && interpolatedStr != null) {

            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObj.opt(key);

                if (value instanceof String) {
                    // Pattern.quote makes dots in keys literal and quoteReplacement keeps $ and \
                    // in values literal; the lookarounds skip {{key}}. Example: with {"user":"x"},
                    // "Hi {user} {{user}}" becomes "Hi x {user}".
                    interpolatedStr = interpolatedStr.replaceAll(
                            "(?<!\\{)\\{" + Pattern.quote(key) + "\\}(?!\\})",
                            Matcher.quoteReplacement((String) value));
                }
            }

            interpolatedStr = interpolatedStr.replaceAll("\\{\\{([^}]+)\\}\\}",
                    "{$1}");

        }

        return interpolatedStr;
    }
}
