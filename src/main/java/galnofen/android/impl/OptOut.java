/*
 * Keeps the user's four privacy opt-outs, persisting each as a "true"/"false" string in the Store
 * and announcing every change through OptOutChangeCallback. Each query ORs the stored choice with
 * the current age rating, so a Child or Mixed rating forces every opt-out on. Targeted ads are
 * also forced on when the googleAdvIdTrack modvar is false. Queries swallow any exception and
 * report false, and toJson exposes the effective values under the same keys used for storage.
 */
package galnofen.android.impl;

import galnofen.android.AgeRating;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.ModvarsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OptOut {
    private static final Logger LOGGER = new Logger(OptOut.class);
    private static final String KEY_AD_TRACKING = "adTracking";
    private static final String KEY_USAGE_TRACKING = "usageTracking";
    private static final String KEY_LOCATION_TRACKING = "locationTracking";
    private static final String KEY_PERSONAL_IDENTIFICATION = "personalIdentification";
    private CallbackCenter callbackCenter;
    private Store store;
    private GalnofenContext galnofenContext;

    private boolean limitDataUsage;
    private boolean targetedAds;
    private boolean locationTracking;
    private boolean personalIdentification;
    private ModvarsManager modvarsManager;

    public OptOut(final Store store, final CallbackCenter callbackCenter,
            final ModvarsManager modvarsManager, final GalnofenContext galnofenContext) {
        this.store = store;
        this.callbackCenter = callbackCenter;
        this.modvarsManager = modvarsManager;
        this.galnofenContext = galnofenContext;

        // Missing keys read as null and therefore false. Boolean.parseBoolean is true only for
        // "true" in any letter case, so "yes" or "1" also mean not opted out. limitDataUsage is
        // stored under the usageTracking key, and targetedAds under adTracking.
        String usageTrackingValue = this.store.get(KEY_USAGE_TRACKING, this);
        this.limitDataUsage = usageTrackingValue != null
                && Boolean.parseBoolean(usageTrackingValue);
        String adTrackingValue = this.store.get(KEY_AD_TRACKING, this);
        this.targetedAds = adTrackingValue != null
                && Boolean.parseBoolean(adTrackingValue);
        String locationTrackingValue = this.store.get(KEY_LOCATION_TRACKING,
                this);
        this.locationTracking = locationTrackingValue != null
                && Boolean.parseBoolean(locationTrackingValue);

        String personalIdentificationValue = this.store.get(
                KEY_PERSONAL_IDENTIFICATION, this);
        this.personalIdentification = personalIdentificationValue != null
                && Boolean.parseBoolean(personalIdentificationValue);
    }

    /**
     * Looks the callback up on both the system and default channels; every setter and refresh()
     * use it.
     */
    private OptOutChangeCallback getCallback() {
        return this.callbackCenter
                .getCallbackOnSystemAndDefaultChannel(OptOutChangeCallback.class);
    }

    /**
     * The rating is read from GalnofenContext on each call, so a rating change takes effect on the
     * next query without reloading anything.
     */
    private boolean isChildSafe() {
        AgeRating ageRating = this.galnofenContext.getCurrentAgeRating();
        return ageRating == AgeRating.Child || ageRating == AgeRating.Mixed;
    }

    /**
     * Returns the googleAdvIdTrack modvar, which defaults to true, so tracking counts as allowed
     * until limited ad tracking says otherwise.
     */
    public boolean getAdvertisingIdTracking() {
        return JsonHelper.traverse(
                this.modvarsManager.get("googleAdvertisingId").getValues(),
                "googleAdvIdTrack").asBoolean(true);
    }

    public boolean isLimitDataUsage() {
        boolean result = false;
        try {
            // Any exception, for instance from reading the age rating, leaves the result at false,
            // so a failure reports not opted out.
            result = this.isChildSafe() || this.limitDataUsage;
        } catch (Exception e) {
            LOGGER.d(e);
        }

        return result;
    }

    public boolean isOptOutLocationTracking() {
        boolean result = false;
        try {
            result = this.isChildSafe() || this.locationTracking;
        } catch (Exception e) {
            LOGGER.d(e);
        }

        return result;
    }

    public boolean isOptOutPersonalIdentification() {
        boolean result = false;
        try {
            result = this.isChildSafe() || this.personalIdentification;
        } catch (Exception e) {
            LOGGER.d(e);
        }

        return result;
    }

    public boolean isOptOutTargetedAds() {
        boolean result = false;
        try {
            // Example: stored adTracking false, a rating other than Child or Mixed, and
            // googleAdvIdTrack false give true; the result is false only when all three tests
            // fail. Exceptions from the modvar lookup are caught here.
            result = this.isChildSafe()
                    || this.targetedAds
                    || !this.getAdvertisingIdTracking();
        } catch (Exception e) {
            LOGGER.d(e);
        }

        return result;
    }

    /**
     * Fires the change callback without touching stored or cached values.
     */
    public void refresh() {
        this.getCallback().onOptOutChange();
    }

    public void setLimitDataUsage(boolean limitDataUsage) {
        // Order: persist first, then update the field, then notify, so a listener that queries
        // from the callback already sees the new value.
        this.store.save(KEY_USAGE_TRACKING, String.valueOf(limitDataUsage),
                this);
        this.limitDataUsage = limitDataUsage;
        this.getCallback().onOptOutChange();
    }

    public void setOptOutLocationTracking(boolean locationTracking) {
        this.store.save(KEY_LOCATION_TRACKING,
                String.valueOf(locationTracking), this);
        this.locationTracking = locationTracking;
        this.getCallback().onOptOutChange();
    }

    public void setOptOutPersonalIdentification(boolean personalIdentification) {
        this.store.save(KEY_PERSONAL_IDENTIFICATION,
                String.valueOf(personalIdentification), this);
        this.personalIdentification = personalIdentification;
        this.getCallback().onOptOutChange();
    }

    public void setOptOutTargetedAds(boolean targetedAds) {
        this.store.save(KEY_AD_TRACKING, String.valueOf(targetedAds), this);
        this.targetedAds = targetedAds;
        this.getCallback().onOptOutChange();
    }

    /**
     * Writes the effective values, including the age-rating and modvar overrides, not the raw
     * stored choices; on JSONException it returns null rather than a partial object.
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put(KEY_AD_TRACKING, this.isOptOutTargetedAds());
            obj.put(KEY_USAGE_TRACKING, this.isLimitDataUsage());
            obj.put(KEY_LOCATION_TRACKING, this.isOptOutLocationTracking());
            obj.put(KEY_PERSONAL_IDENTIFICATION,
                    this.isOptOutPersonalIdentification());
        } catch (JSONException e) {
            LOGGER.d(e);
            obj = null;
        }
        return obj;
    }
}
