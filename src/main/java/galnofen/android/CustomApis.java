package galnofen.android;

import galnofen.android.impl.GalnofenInternal;

import org.json.JSONObject;

/**
 * Allows invocation of custom Galnofen APIs. These APIs can interact with both the Galnofen engine and the Galnofen cloud.
 */
public class CustomApis {
    /**
     * Invokes a custom API, which will occur on local and/or cloud application depending on the API.
     *
     * <pre>
     * {  @code
     * String apiMethodName = "ext_myjnd_abc";
     * JSONObject apiParams = new JSONObject()
     *     .put("key1", "value1")
     *     .put("key2", 1234);
     *
     * CustomApis.invokeApi(apiMethodName, apiParams)
     *     .setCallback(new InvokeCustomApiCallback() {
     *         public void onInvokeCustomApi(String apiMethod, JSONObject apiParams, CallbackContext callbackContext, Throwable exception) {
     *           //breakpoint
     *         }
     *     })
     *     .execute();
     * }
     * </pre>
     *
     * @param apiMethod : The API method's name that has a prefix "ext_".
     * @param apiParams : The parameters for this API Call that varies according to the specified API call.
     */

    public static InvokeCustomApiCommand invokeApi(String apiMethod, JSONObject apiParams) {
        // Only builds the command; the "ext_" prefix and non-null name are checked when execute()
        // runs.
        return new InvokeCustomApiCommand(GalnofenInternal.getInstance(), apiMethod, apiParams);
    }

}
