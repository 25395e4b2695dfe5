/*
 * Holds the JSON header sent with API requests. A new header starts with only a "ts" timestamp in
 * milliseconds. setModvars then copies sections from the mod vars map into it, and toJson hands
 * the object out.
 */
package galnofen.android.impl.api;

import java.util.HashMap;

import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.Modvars;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHeader {
    private static final Logger LOGGER = new Logger(ApiHeader.class, "HEADER");
    private JSONObject jsonObject;

    public ApiHeader () {
        this.jsonObject = new JSONObject();
        try {
            jsonObject.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            LOGGER.e(e);
        }
    }

    public ApiHeader (JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getAppPackageName () {
        // Reads app.packageName with an empty-string default when any level is missing.
        // getInstallId reads user.installId the same way.
        JsonHelper.JsonValue helper = JsonHelper.traverse(jsonObject, "app", "packageName");
        return helper.asString("");
    }

    public String getInstallId () {
        JsonHelper.JsonValue helper = JsonHelper.traverse(jsonObject, "user", "installId");
        return helper.asString("");
    }

    /**
     * An "installId" entry is required, since its values are read without a check. Every other
     * section is copied only when present, each under its own key.
     */
    public void setModvars (HashMap<String, Modvars> modvars) {

        if (modvars.containsKey("optout")) {
            try {
                jsonObject.put("optout", modvars.get("optout").getValues());
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }

        if (modvars.containsKey("member")) {
            try {
                jsonObject.put("member", modvars.get("member").getValues());
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }

        // The user object starts from the installId values and gains a deviceId equal to their
        // installId. If that field is missing, the JSONException is logged and user is stored
        // without it.
        JSONObject user = modvars.get("installId").getValues();
        JSONObject finalUser = JsonHelper.mergeJSONObject(user);
        try {
            finalUser.put("deviceId", user.get("installId"));
        } catch (JSONException e) {
            LOGGER.e(e);
        }

        // A "deviceId" entry, when present, is then merged into that user object.
        if (modvars.containsKey("deviceId")) {
            user = modvars.get("deviceId").getValues();
            finalUser = JsonHelper.mergeJSONObject(finalUser, user);
        }

        try {
            jsonObject.put("user", finalUser);
        } catch (JSONException e) {
            LOGGER.e(e);
        }

        if (modvars.containsKey("locale")) {
            try {
                jsonObject.put("locale", modvars.get("locale").getValues());
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }

        if (modvars.containsKey("cookies")) {
            try {
                jsonObject.put("cookies", modvars.get("cookies").getValues());
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }

        if (modvars.containsKey("app")) {
            try {
                jsonObject.put("app", modvars.get("app").getValues());
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }

        if (modvars.containsKey("agent")) {
            try {
                jsonObject.put("agent", modvars.get("agent").getValues());
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }

        // Extra header fields are merged into the whole header only when there is at least one,
        // and the held object is replaced by the merge result.
        if (modvars.containsKey("extraApiHeader")) {
            JSONObject extraHeaders = modvars.get("extraApiHeader").getValues();
            if (extraHeaders.length() > 0) {
                jsonObject = JsonHelper.mergeJSONObject(jsonObject, extraHeaders);
            }
        }
    }

    public JSONObject toJson () {
        // The JSONObject constructor may have stored null, in which case a new empty object is
        // returned.
        return jsonObject != null ? jsonObject : new JSONObject();
    }
}
