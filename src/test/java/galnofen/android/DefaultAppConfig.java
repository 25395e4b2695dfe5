// The host app's configuration (a game embedding the SDK provides this class); it goes with the
// example and holds the app id and secret that the service stand-in (galnofen.service.ServiceStandIn)
// accepts.
package galnofen.android;

/**
 * Configuration of the example host app, found by name at boot.
 */
public class DefaultAppConfig implements Configuration {

    /**
     * Kept public so other code can compare against the exact id that getAppId hands to the SDK.
     */
    public static final String APP_ID = "galnofen-example";
    /**
     * The store is keyed by this secret: StoreTest shows that a Store built with another secret
     * cannot read back what a Store built with this one saved.
     */
    public static final String APP_SECRET = "galnofen-example-secret";

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public String getAppSecret() {
        return APP_SECRET;
    }

    @Override
    public AgeRating getAgeRating() {
        return AgeRating.Adult;
    }

    /**
     * No envars are bundled; the service sends them after init.
     */
    @Override
    public String getBundledEnvars() {
        return null;
    }
}
