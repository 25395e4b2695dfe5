/*
 * Dispatches method calls to handlers found in a MethodHandlerRegistry. Each route variant looks a
 * handler up by method name and calls one entry point: handleInvoke, handleEventInvoke,
 * handleWebInvoke, handlePushInvoke or handleServerInvoke. The URI forms accept only the
 * "galnofen+hmi" and "galnofen+pmi" schemes; the URI host names the method and the query becomes a
 * JSON params object. Unknown methods are ignored, and exceptions are logged instead of being
 * passed to the caller.
 */
package galnofen.android.impl.method;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class MethodRouter {

    private static final Logger logger = new Logger(MethodRouter.class, "MethodInvocationRouter");

    private static String getMethod(Uri uri) {
        return uri.getHost();
    }

    /**
     * For "?a=1&b=2" this gives {"a":"1","b":"2"}. If a "json" parameter parses as an object, that
     * object is returned alone and every other parameter is dropped. A "json" value that does not
     * parse is logged and kept as a plain string.
     */
    private static JSONObject getParams(Uri uri) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        if (uri.getQuery() != null) {
            Set<String> paramNames = getUriQueryParamNames(uri);
            for (String name : paramNames) {
                try {
                    String paramValue = uri.getQueryParameter(name);
                    if (paramValue != null && name.equals("json")) {
                        try {
                            return new JSONObject(paramValue);
                        } catch (JSONException e) {
                            logger.e(e);
                        }
                    }
                    paramMap.put(name, paramValue);
                } catch (Exception ex) {
                    logger.d(ex);
                }
            }
        }

        return new JSONObject(paramMap);
    }

    /**
     * Splits the raw encoded query by hand, because only the parameter names are needed here and a
     * Set keeps them in query order.
     */
    private static Set<String> getUriQueryParamNames(final Uri uri) {
        if (uri.isOpaque()) {
            return Collections.emptySet();
        }
        final String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }
        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        do {
            // Each segment runs to the next '&' or the end. An '=' past that point belongs to a
            // later segment, so the name then covers the whole segment. For "a=1&b&c=2" the names
            // are a, b and c.
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }
            String name = query.substring(start, separator);
            // Names are decoded after the split, so encoded '&' or '=' inside a name cannot break
            // the segments.
            names.add(Uri.decode(name));
            start = end + 1;
        } while (start < query.length());
        return Collections.unmodifiableSet(names);
    }

    public static void route(String method, JSONObject params, MethodHandlerRegistry methodHandlerRegistry) {
        try {
            MethodHandler methodHandler = methodHandlerRegistry.getMethodHandler(method);
            if (methodHandler != null) {
                methodHandler.handleInvoke(params);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    public static void routeEmi(String method, JSONObject params, MethodHandlerRegistry methodHandlerRegistry, String eventName) {
        try {
            MethodHandler methodHandler = methodHandlerRegistry.getMethodHandler(method);
            if (methodHandler != null) {
                methodHandler.handleEventInvoke(eventName, params);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    public static void routeHmi(String pageName, String method, JSONObject params, MethodHandlerRegistry methodHandlerRegistry) {
        try {
            MethodHandler methodHandler = methodHandlerRegistry.getMethodHandler(method);
            if (methodHandler != null) {
                methodHandler.handleWebInvoke(params, pageName);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Returns true for any "galnofen+hmi" URI with a host, even if routing failed or no handler
     * exists, so the caller counts the URI as handled.
     */
    public static boolean routeHmi(String pageName, Uri uri, MethodHandlerRegistry methodHandlerRegistry) {
        if (uri.getScheme() != null && uri.getHost() != null && uri.getScheme().equals("galnofen+hmi")) {
            try {
                String method = getMethod(uri);
                JSONObject params = getParams(uri);
                routeHmi(pageName, method, params, methodHandlerRegistry);
            } catch (Exception e) {
                logger.e(e);
            }
            return true;
        }
        return false;
    }

    /**
     * URIs with any other scheme, or with no host, are ignored, and no result is reported to the
     * caller.
     */
    public static void routePmi(Uri uri, MethodHandlerRegistry methodHandlerRegistry) {
        if (uri.getScheme() != null && uri.getHost() != null && uri.getScheme().equals("galnofen+pmi")) {
            try {
                String method = getMethod(uri);
                JSONObject params = getParams(uri);
                routePmi(method, params, methodHandlerRegistry);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    public static void routePmi(String method, JSONObject params, MethodHandlerRegistry methodHandlerRegistry) {
        try {
            MethodHandler methodHandler = methodHandlerRegistry.getMethodHandler(method);
            if (methodHandler != null) {
                methodHandler.handlePushInvoke(params);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    public static void routeSmi(String method, JSONObject params, MethodHandlerRegistry methodHandlerRegistry) {
        try {
            MethodHandler methodHandler = methodHandlerRegistry.getMethodHandler(method);
            if (methodHandler != null) {
                methodHandler.handleServerInvoke(params);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }
}
