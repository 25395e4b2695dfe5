package galnofen.android;

import android.content.Context;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.util.Logger;

/**
 * Public entry points. Each call goes straight to GalnofenInternal.
 */
public class GalnofenClient {
    private static final Logger LOGGER = new Logger(GalnofenClient.class);
    public static final String SDK_VERSION = "5.7.2";
    public static void boot(Context context) {
        // Boots with no Configuration.
        boot(null, context);
    }

    public static void boot(Configuration config, Context context) {
        GalnofenInternal.boot(config, context);
    }

    public static AgeRating getAgeRating() {
        return GalnofenInternal.getInstance().getAgeRating();
    }

    /**
     * True only when the instance reports booted and GalnofenInternal also reports ready.
     */
    public static boolean isReady() {
        return GalnofenInternal.isReady() && GalnofenInternal.getInstance().isBooted();
    }

    public static void setAgeRating(AgeRating ageRating) {
        GalnofenInternal.getInstance().setAgeRating(ageRating);
    }
}
