package galnofen.android;

/**
 * Implemented by the host app's configuration class, which Galnofen reads at boot.
 */
public interface Configuration {

    /**
     * @return the Galnofen app id.
     */
    String getAppId();

    /**
     * @return the Galnofen app secret.
     */
    String getAppSecret();

    /**
     * @return the age rating the app is published with.
     */
    AgeRating getAgeRating();

    /**
     * @return the envars bundled with the app as a JSON string, or {@code null} if none.
     */
    String getBundledEnvars();
}
