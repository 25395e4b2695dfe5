package galnofen.android.impl;

/**
 * Heyzap ad features, each mapped to its API response key
 */
public enum HeyzapFeature {
    /**
     * Corresponds with Heyzap's rewarded video ad format
     */
    REWARDEDVIDEO("rewardedVideo"),

    /**
     * Corresponds with Heyzap's interstitial (full-screen) ad format
     */
    INTERSTITIAL("takeover");


    /**
     * The corresponding API response key
     */
    public final String key;

    HeyzapFeature(String s) {
        key = s;
    }

    /**
     * Lookup the {@link HeyzapFeature} with the corresponding key.
     *
     * @param key as per API response
     * @return corresponding enum value as per the SDK
     * @throws IllegalArgumentException if the key is invalid
     */
    public static HeyzapFeature lookup(String key) throws IllegalArgumentException {
        // Matches API keys first, e.g. "takeover" gives INTERSTITIAL.
        for (HeyzapFeature heyzapFeature : HeyzapFeature.values()) {
            if (heyzapFeature.key.equals(key)) {
                return heyzapFeature;
            }
        }
        // Unmatched keys fall back to enum constant names, so "INTERSTITIAL" also resolves; others
        // throw IllegalArgumentException, and null throws NullPointerException.
        return HeyzapFeature.valueOf(key); //delegate to required default behavior
    }
}
