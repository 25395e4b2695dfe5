package galnofen.android.impl.api;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Error details from an API response; type and subtype pick the registered exception class.
 */
public class ApiError {

    private String type;
    private String subtype;
    private JSONObject errorInfo;
    private JSONArray extraInfo;
    private boolean shouldRetry;

    public JSONObject getErrorInfo () {
        return this.errorInfo;
    }

    /**
     * Wraps around the newException method from galnofen.android.impl.ExceptionManager.
     * - Return Type is {@literal <}T{@literal >}
     * - Subclass type of {@link GalnofenException}
     * - Prior registering is required before this method can be invoke.
     *
     * @param <T>
     * @param javaType
     *
     * @return the exception for this error's type and subtype
     */
    public <T extends GalnofenException> T getException (Class<T> javaType) {
        // Type and subtype must match a code registered with ExceptionManager, such as
        // "UNAUTHORIZED_ACCESS" with "BAD_CREDENTIALS".
        return ExceptionManager.newException(this.type, this.subtype, javaType);
    }

    public JSONArray getExtraInfo () {
        return this.extraInfo;
    }

    public String getSubtype () {
        return this.subtype;
    }

    public String getType () {
        return this.type;
    }

    public boolean isShouldRetry () {
        return this.shouldRetry;
    }

    public void setErrorInfo (JSONObject errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setExtraInfo (JSONArray extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setShouldRetry (boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public void setSubtype (String subtype) {
        this.subtype = subtype;
    }

    public void setType (String type) {
        this.type = type;
    }

}
