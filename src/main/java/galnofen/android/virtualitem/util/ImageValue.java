package galnofen.android.virtualitem.util;

import android.net.Uri;

import java.io.Serializable;

/**
 * An image value/raw data item. Raw data is always a string containing an uri
 * to an image.
 */
public class ImageValue implements Serializable {

    /**
     * Held as given and never checked, so it may be null or not a uri at all.
     */
    private final String rawValue;

    /**
     * Creates a new instance with raw data set as value.
     * 
     * @param value
     *            the raw data (uri to an image)
     */
    public ImageValue(String value) {
        this.rawValue = value;
    }

    /**
     * Returns the raw data which is set as value.
     * 
     * @return the raw data
     */
    @Override
    public String toString() {
        return rawValue;
    }

    /**
     * Converts the raw data to a uri.
     * 
     * @return the uri (null if raw data is not an uri)
     */
    public Uri toUri() {
        Uri value = null;
        try {
            // Any exception from parsing is swallowed, leaving null as the result instead of
            // propagating to the caller.
            value = Uri.parse(rawValue);
        } catch (Exception ex) {
        }
        return value;
    }

}
