/*
 * Two ways into a page's script: raw JavaScript through execute, or a named page function called
 * with JSON arguments through callback.
 */
package galnofen.android.impl.ui.webView;

import galnofen.android.Callback;

import org.json.JSONArray;

/**
 * Runs script in the web view registered on a channel.
 */
public interface JsExecuteCallback extends Callback {

    /**
     * Calls the page function with the arguments as one URL-encoded JSON string.
     */
    void callback(String callbackFunction, JSONArray jsonArray);

    void execute(String javascript);
}
