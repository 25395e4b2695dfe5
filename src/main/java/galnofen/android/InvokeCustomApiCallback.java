package galnofen.android;

import org.json.JSONObject;

/**
 * Receives the answer of a custom API call made through {@link CustomApis#invokeApi}.
 */
public interface InvokeCustomApiCallback extends Callback {

    /**
     * @param apiMethod the custom API method called
     * @param apiParams the parameters the API answered with
     * @param callbackContext the context of the command's call
     * @param exception {@code null} on success, a {@link CustomApiException} when the API reported
     *        an error
     */
    void onInvokeCustomApi(String apiMethod, JSONObject apiParams, CallbackContext callbackContext,
            GalnofenException exception);
}
