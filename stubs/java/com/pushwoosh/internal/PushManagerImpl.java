// Stand-in for the Pushwoosh push SDK's push handling (outside code, not available here).
// An intent carrying extras counts as a push; nothing is reported to a push server.
package com.pushwoosh.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads pushes out of intents and turns their extras into JSON.
 */
public final class PushManagerImpl {

    private PushManagerImpl() {
    }

    /**
     * @return a copy of the intent's extras when it carries any, else null (not a push).
     */
    public static Bundle preHandlePush(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        return new Bundle(extras);
    }

    /**
     * Each key becomes a JSON field; nested bundles become nested objects.
     */
    public static JSONObject bundleToJSON(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                if (value instanceof Bundle) {
                    json.put(key, bundleToJSON((Bundle) value));
                } else {
                    json.put(key, JSONObject.wrap(value));
                }
            } catch (JSONException e) {
                // a value JSON cannot hold, such as NaN, is left out
            }
        }
        return json;
    }

    /**
     * Nothing is left to do once the push was shown and forwarded.
     */
    public static void postHandlePush(Context context, Intent intent) {
    }
}
