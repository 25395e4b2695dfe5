/*
 * Reads a web view takeover's settings from an envars JSON object and hands them out ready to use.
 * The constructor copies the API params, merges the style and takes the initial invocation flag;
 * every other getter reads the envars afresh on each call. Values that may hold placeholders pass
 * through interpolate. That uses whatever StringInterpolation setUrlStringInterpolation stored, so
 * it must be set before the interpolated getters are called, or placeholders stay as written.
 * getMethod decides which content path is taken, and both shouldUseNativeHttpMethod and
 * shouldUseApiMethod build on it.
 */
package galnofen.android.impl.ui;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import galnofen.android.impl.util.StringInterpolation;

import org.json.JSONObject;

/**
 * How a web view takeover gets its content, read from the plugin envars:
 * <pre>
 * {
 *   "method": "GET",                     // GET or POST loads "baseUrl" in the web view; a lower camel
 *                                        // case name (getFeatured) asks that API for the page
 *   "baseUrl": "https://host/page?id={installId}",
 *   "extraParams": {"lang": "{locale}"}, // query parameters a GET adds to the base url
 *   "headers": {"X-Token": "{token}"},   // HTTP headers of a GET
 *   "payload": "id={installId}",          // body of a POST (text, or a JSON object sent as text)
 *   "apiParams": {},                     // params of the API call
 *   "style": {},                         // see GalnofenViewStyle
 *   "enableHmi": true,                   // let the page call SDK methods (galnofen+hmi:// links)
 *   "openInExternalBrowser": false,      // GET only: open the url in the browser instead
 *   "activityHistory": true              // false keeps the opened browser out of the back stack
 * }
 * </pre>
 * {placeholders} in the url, extra params, headers and payload are filled in by the string
 * interpolation, when one is set.
 */
public class GalnofenWebViewConfiguration {

    private static final String KEY_METHOD = "method";
    private static final String KEY_URL = "baseUrl";
    private static final String KEY_EXTRA_PARAMS = "extraParams";
    private static final String KEY_HEADERS = "headers";
    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_API_PARAMS = "apiParams";
    private static final String KEY_STYLE = "style";
    private static final String KEY_ENABLE_HMI = "enableHmi";
    private static final String KEY_OPEN_IN_EXTERNAL_BROWSER = "openInExternalBrowser";
    private static final String KEY_ACTIVITY_HISTORY = "activityHistory";

    /**
     * Never null: a missing object becomes an empty one, so every getter can read keys without a
     * null check.
     */
    private final JSONObject envars;
    /**
     * A parsed copy of the envars' "apiParams", so changes made through getApiParams never reach
     * the envars.
     */
    private final JSONObject apiParams;
    private final GalnofenViewStyle galnofenViewStyle = new GalnofenViewStyle();
    /**
     * Starts from "enableHmi" (false when absent) and can be overridden later by
     * setUseMethodInvocation.
     */
    private boolean useMethodInvocation;
    private StringInterpolation urlStringInterpolation;

    public GalnofenWebViewConfiguration(JSONObject envars) {
        this.envars = envars != null ? envars : new JSONObject();
        JSONObject params = this.envars.optJSONObject(KEY_API_PARAMS);
        JSONObject copy;
        try {
            // The text round trip makes a deep copy; a parse failure leaves empty params rather
            // than failing the constructor.
            copy = params != null ? new JSONObject(params.toString()) : new JSONObject();
        } catch (Exception e) {
            copy = new JSONObject();
        }
        this.apiParams = copy;
        this.galnofenViewStyle.mergeConfig(this.envars.optJSONObject(KEY_STYLE));
        this.useMethodInvocation = this.envars.optBoolean(KEY_ENABLE_HMI, false);
    }

    private String interpolate(String text) {
        // Without an interpolation, or for null text, the text comes back unchanged, so getUrl can
        // pass a missing url through as null.
        return urlStringInterpolation != null && text != null
                ? urlStringInterpolation.interpolateString(text) : text;
    }

    /**
     * The params the API method is called with. This is the configuration's own object, so what
     * a caller puts in it stays.
     */
    public JSONObject getApiParams() {
        return apiParams;
    }

    public GalnofenViewStyle getGalnofenViewStyle() {
        return galnofenViewStyle;
    }

    /**
     * The "headers" object with its values interpolated; empty when there is none.
     */
    public Map<String, String> getHttpHeaderInterpolated() {
        Map<String, String> headers = new HashMap<String, String>();
        JSONObject json = envars.optJSONObject(KEY_HEADERS);
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only values are interpolated, never keys; a non-string value becomes its text
                // form, so a number 5 becomes "5".
                headers.put(key, interpolate(json.optString(key)));
            }
        }
        return headers;
    }

    /**
     * The interpolated POST body; "" when there is none.
     */
    public String getHttpPayloadInterpolated() {
        Object payload = envars.opt(KEY_PAYLOAD);
        // A missing key and an explicit JSON null both count as no payload.
        if (payload == null || payload == JSONObject.NULL) {
            return "";
        }
        // An object payload is sent as its JSON text, so {"a":1} becomes the string {"a":1}.
        return interpolate(payload.toString());
    }

    /**
     * GET and POST in upper case whatever case the envars use; any other value as it is, or null.
     */
    public String getMethod() {
        String method = envars.optString(KEY_METHOD, null);
        if (method == null) {
            return null;
        }
        method = method.trim();
        // Case is folded only for the two HTTP verbs: " post " becomes "POST", while "getFeatured"
        // stays as written.
        if ("GET".equalsIgnoreCase(method) || "POST".equalsIgnoreCase(method)) {
            return method.toUpperCase();
        }
        return method;
    }

    /**
     * The interpolated url, or null when none is configured.
     */
    public String getUrl() {
        return interpolate(envars.optString(KEY_URL, null));
    }

    /**
     * The url with the "extraParams" added as query parameters.
     */
    public String getUrlWithExtraParams() {
        String url = getUrl();
        JSONObject extraParams = envars.optJSONObject(KEY_EXTRA_PARAMS);
        // Without a url, or with no extra params, the url comes back exactly as getUrl gives it.
        if (url == null || extraParams == null || extraParams.length() == 0) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Iterator<String> keys = extraParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The builder encodes each value; a base url ending in page?id=1 plus {"lang":"en"}
            // ends in page?id=1&lang=en. A key that is already in the url is added a second time,
            // not replaced.
            builder.appendQueryParameter(key, interpolate(extraParams.optString(key)));
        }
        return builder.build().toString();
    }

    /**
     * Whether the browser opened for the url stays in the back stack.
     */
    public boolean hasActivityHistory() {
        // Defaults to true when the key is absent.
        return envars.optBoolean(KEY_ACTIVITY_HISTORY, true);
    }

    public boolean isOpenInExternalBrowser() {
        // Defaults to false, so the page stays in the web view unless the envars say otherwise.
        return envars.optBoolean(KEY_OPEN_IN_EXTERNAL_BROWSER, false);
    }

    /**
     * Whether the page may call SDK methods through galnofen+hmi:// links.
     */
    public boolean isUseMethodInvocation() {
        return useMethodInvocation;
    }

    public void setUrlStringInterpolation(StringInterpolation urlStringInterpolation) {
        this.urlStringInterpolation = urlStringInterpolation;
    }

    /**
     * Overrides the value that was read from "enableHmi" at construction.
     */
    public void setUseMethodInvocation(boolean useMethodInvocation) {
        this.useMethodInvocation = useMethodInvocation;
    }

    /**
     * True when the method names an API: a lower camel case word such as "getFeatured".
     */
    public boolean shouldUseApiMethod() {
        String method = getMethod();
        // The first letter must be lowercase, so an HTTP verb never matches: "get" is folded to
        // "GET" by getMethod and takes the native path, while "Featured" or "get-items" match
        // neither path.
        return method != null && method.matches("[a-z][A-Za-z0-9_]*");
    }

    /**
     * True for GET and POST, which the web view loads itself.
     */
    public boolean shouldUseNativeHttpMethod() {
        String method = getMethod();
        // Relies on getMethod's upper-casing, so get or post in any case counts.
        return "GET".equals(method) || "POST".equals(method);
    }
}
