/*
 * Static accessors for four privacy flags: limiting data usage and opting out of location
 * tracking, personal identification and targeted ads. Each pair reads or writes the property with
 * the same name on GalnofenInternal.getOptOut().
 */
package galnofen.android;

import galnofen.android.impl.GalnofenInternal;

/**
 * Stateless facade. Every getter and setter reads or writes the opt-out object held by
 * GalnofenInternal.
 */
public class PrivacyPreferences {
    /**
     * getOptOut() is called on every access and nothing is cached here, so each read reflects the
     * opt-out object's state at the time of the call.
     */
    public static boolean isLimitDataUsage() {
        return GalnofenInternal.getOptOut().isLimitDataUsage();
    }

    public static boolean isOptOutLocationTracking() {
        return GalnofenInternal.getOptOut().isOptOutLocationTracking();
    }

    public static boolean isOptOutPersonalIdentification() {
        return GalnofenInternal.getOptOut().isOptOutPersonalIdentification();
    }

    public static boolean isOptOutTargetedAds() {
        return GalnofenInternal.getOptOut().isOptOutTargetedAds();
    }

    public static void setLimitDataUsage(boolean enabled) {
        GalnofenInternal.getOptOut().setLimitDataUsage(enabled);
    }

    public static void setOptOutLocationTracking(boolean enabled) {
        GalnofenInternal.getOptOut().setOptOutLocationTracking(enabled);
    }

    public static void setOptOutPersonalIdentification(boolean enabled) {
        GalnofenInternal.getOptOut().setOptOutPersonalIdentification(enabled);
    }

    public static void setOptOutTargetedAds(boolean enabled) {
        GalnofenInternal.getOptOut().setOptOutTargetedAds(enabled);
    }
}
