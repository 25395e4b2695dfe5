/*
 * Turns a route key and its JSON settings into a matcher with three parts: a method pattern, a set
 * of required query parameters and a priority. match passes only when both the method check and
 * the parameter check pass. compareTo orders matchers so that the highest priority comes first.
 * Scheme-based keys get a fixed bonus, so they rank above plain keys with the same configured
 * priority.
 */
package galnofen.android.impl.api;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class ApiRouteComparator implements Comparable<ApiRouteComparator> {

    private static final Logger logger = Logger.getLogger(ApiRouteComparator.class);

    private final String raw;
    private final JSONObject routeParams;
    private final boolean useScheme;

    private final String method;
    private final HashMap<String, String> params;

    private final int priority;

    public ApiRouteComparator(String raw, JSONObject routeParams) throws Exception {
        this.raw = raw;
        this.routeParams = routeParams;
        // A raw value starting with the galnofen+api scheme is parsed as a link whose host is the
        // method and whose query parameters must all match; otherwise the whole raw value is the
        // method and no parameters are checked.
        if (raw.startsWith("galnofen+api://")) {
            this.useScheme = true;
            GalnofenLink link = new GalnofenLink(raw);
            method = link.getMethod();

            HashMap<String, String> paramsMap = new HashMap<String, String>();
            for (String key : link.getUriParameterNames()) {
                paramsMap.put(key, link.getUriParameterValue(key));
            }
            this.params = paramsMap;
            // Scheme routes add 1000 to the configured priority: a scheme route with priority 5
            // scores 1005 and sorts ahead of every plain route whose priority is below 1005.
            priority = routeParams.optInt("priority", 0) + 1000;
        } else {
            this.useScheme = false;
            method = raw;
            this.params = new HashMap<String, String>();
            priority = routeParams.optInt("priority", 0);
        }
    }

    @Override
    public int compareTo(ApiRouteComparator another) {
        // Gives descending priority order: with this at 1005 and another at 5, the result is 5 -
        // 1005 = -1000, so this route sorts first.
        return another.priority - this.priority;
    }

    public String getMethod() {
        return method;
    }

    public int getPriority() {
        return priority;
    }

    public String getRaw() {
        return raw;
    }

    public JSONObject getRouteParams() {
        return routeParams;
    }

    public boolean isUseScheme() {
        return useScheme;
    }

    public boolean match(String method, ApiParams params) {
        return methodCompare(method) && paramCompare(params);

    }

    public boolean methodCompare(String method) {
        boolean compared = false;

        if (this.method.equals(method)) {
            compared = true;
        } else if (this.method.endsWith("_")) {
            if (method.startsWith(this.method.substring(0, this.method.length() - 1))) {
                compared = true;
            }

        }
        return compared;

    }

    public boolean paramCompare(ApiParams apiParams) {
        boolean matched = true;
        if (params.size() > 0) {
            if (apiParams != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    String key = param.getKey();
                    // A dotted key is a path into nested params: "device.os" is looked up as
                    // params → device → os.
                    String[] keys = key.contains(".") ? key.split("\\.") : new String[] { key };
                    String value = apiParams.getParamTraverse(keys).asString(null);
                    // Each required parameter must be present and equal as a string, and the first
                    // miss returns false straight away.
                    if (value == null || !value.equals(param.getValue())) {
                        logger.d("param not match %s ", param.getKey());
                        return false;
                    }
                }
            } else {
                // When parameters are required but no ApiParams is given, the route does not
                // match; with no required parameters, any params pass, null included.
                matched = false;
            }
        }
        return matched;
    }

    @Override
    public String toString() {
        return getRaw();
    }

}
