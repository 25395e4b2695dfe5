/*
 * Reports the Google advertising ID and whether tracking is allowed under "googleAdvertisingId",
 * with both values pushed in through the setters. produce returns an empty object unless the
 * DeviceIdentifierConfig enables the ID, and it checks this on each refresh.
 */
package galnofen.android.impl.vars;

import galnofen.android.impl.services.DeviceIdentifierConfig;

import org.json.JSONObject;

public class GoogleAdvertisingIDModvarsProducer extends ModvarsProducer {
    private String advertisingId;
    private final DeviceIdentifierConfig deviceIdentifierConfig;
    private Boolean limitedAdTrackingEnabled = false;

    public GoogleAdvertisingIDModvarsProducer(
            DeviceIdentifierConfig deviceIdentifierConfig) {
        this.deviceIdentifierConfig = deviceIdentifierConfig;
    }

    @Override
    protected String getName() {
        return "googleAdvertisingId";
    }

    @Override
    protected JSONObject produce() throws Exception {
        JSONObject json = new JSONObject();
        if (deviceIdentifierConfig.shouldEnableGoogleAdvertiserId()) {
            // A null advertisingId makes put remove the key, so only googleAdvIdTrack remains.
            // That flag is the inverse of limited tracking: with limiting off, the default, it is
            // true.
            json.put("googleAdvId", this.advertisingId);
            json.put("googleAdvIdTrack", !this.limitedAdTrackingEnabled);
        }
        return json;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setLimitedAdTrackingEnabled(Boolean limitedAdTrackingEnabled) {
        this.limitedAdTrackingEnabled = limitedAdTrackingEnabled;
    }
}
