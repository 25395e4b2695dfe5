// Stand-in for Google Play services' advertising-id client (outside code, not available here).
// It answers one id fixed for the device and app, with limit-ad-tracking off; nothing is asked of
// Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Gives the advertising id of this device.
 */
public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    /**
     * The advertising id and whether the user limited ad tracking.
     */
    public static final class Info {

        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /**
     * The id is a name-based UUID of the package name, so every call gives the same answer.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        // Play services gives one id per device and throws when called on the main thread; here
        // each package gets its own id, on any thread.
        String seed = "advertising-id:" + context.getPackageName();
        String id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        return new Info(id, false);
    }
}
