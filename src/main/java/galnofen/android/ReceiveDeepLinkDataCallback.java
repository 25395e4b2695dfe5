/*
 * Passes the deep link payload to the app, already parsed into a JSONObject.
 */
package galnofen.android;

import org.json.JSONObject;

/**
 * Receives the data of a deep link the app was opened with.
 */
public interface ReceiveDeepLinkDataCallback extends Callback {

    void onDeepLinkDataReceive(JSONObject data);
}
