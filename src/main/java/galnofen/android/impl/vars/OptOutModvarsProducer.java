/*
 * Reports opt-out state under "optout" by taking the OptOut's own JSON on each refresh and adding
 * its advertising-ID tracking setting as "advIdTrack".
 */
package galnofen.android.impl.vars;

import galnofen.android.impl.OptOut;

import org.json.JSONObject;

public class OptOutModvarsProducer extends ModvarsProducer {

    private final OptOut optOut;

    private static final String KEY_ADVID_TRACKING = "advIdTrack";

    public OptOutModvarsProducer(final OptOut optOut) {
        this.optOut = optOut;
    }

    @Override
    protected String getName() {
        return "optout";
    }

    @Override
    protected JSONObject produce() throws Exception {
        final JSONObject optOutJson = optOut.toJson();
        // If toJson returns null, this put throws a NullPointerException; refresh catches and logs
        // it and keeps the previous values.
        optOutJson.put(KEY_ADVID_TRACKING, optOut.getAdvertisingIdTracking());
        return optOutJson;
    }
}
