package galnofen.android.impl.mediation;

/**
 * Hands out the names of the plugin features to try, one per call.
 */
public interface Selector {

    /**
     * @return the next name, or null when there is none left
     */
    String next();
}
