/*
 * One handler per method name, with an entry point for each invoking route; handleInvoke takes
 * only the params, while the event and web routes also pass the event or page name.
 */
package galnofen.android.impl.method;

import org.json.JSONObject;

/**
 * Handles one named method, whichever route invokes it. MethodRouter picks the entry point by
 * route: event, push, server or web page.
 */
public interface MethodHandler {

    /**
     * The name the handler is registered and looked up under.
     */
    String getMethod();

    void handleEventInvoke(String eventName, JSONObject params);

    void handleInvoke(JSONObject params);

    void handlePushInvoke(JSONObject params);

    void handleServerInvoke(JSONObject params);

    void handleWebInvoke(JSONObject params, String pageName);
}
