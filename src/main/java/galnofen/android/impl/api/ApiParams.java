/*
 * Holds an API request's parameters in one JSON object: the constructor merges the given object
 * into an empty one, single puts that fail are ignored, and helpers read values by key or by path.
 * The cargo is the "cargo" object or an empty one, and a callback context is built from its entry,
 * yielding null when that entry is absent or cannot be parsed.
 */
package galnofen.android.impl.api;

import galnofen.android.CallbackContext;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base parameters for the API.
 */
public class ApiParams {
  private static final Logger LOGGER = new Logger(ApiParams.class);

  JSONObject params = new JSONObject();

  public ApiParams() {
  }

  public ApiParams(JSONObject params) {
    this();
    addParams(params);
  }

  public void addParams(String key, Object value) {
    try {
      // org.json throws on a null key or a non-finite number; the pair is then simply not added.
      this.params.put(key, value);
    } catch (JSONException e) {
    }
  }

  public void addParams(JSONObject params) {
    if (params != null)
      this.params = JsonHelper.mergeJSONObject(this.params, params);
  }

  public CallbackContext getCallbackContext() {
    CallbackContext callbackContext = null;
    if (getCargo().has(CallbackContext.CARGO_KEY)) {
      try {
        callbackContext = new CallbackContext(getCargo().getJSONObject(CallbackContext.CARGO_KEY));
      } catch (Exception e) {
        LOGGER.e("cannot deserialize callbackContext in API params");
      }
    }
    return callbackContext;
  }

  public JSONObject getCargo() {
    // Traversal yields a new empty object when "cargo" is missing, so callers never get null.
    return getParamTraverse("cargo").asJSONObject(new JSONObject());
  }

  public JSONObject getParamAsJson(String name) {
    return this.params.optJSONObject(name);
  }

  public String getParamAsString(String name) {
    return this.params.optString(name, null);
  }

  public JsonHelper.JsonValue getParamTraverse(String... path) {
    return JsonHelper.traverse(this.params, path);
  }

  public JSONObject getParams() {
    return this.params;
  }
}
