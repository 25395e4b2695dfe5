/*
 * Carries a custom API failure's message and optional cause, plus the error type and subtype the
 * server sent back.
 */
package galnofen.android;

/**
 * Reported to an {@link InvokeCustomApiCallback} when a custom API call fails; carries the error
 * type and subtype the server answered with.
 */
public class CustomApiException extends GalnofenException {

    /**
     * Both stay null until setType or setSubtype is called; neither constructor fills them.
     */
    private String type;
    private String subtype;

    /**
     * Protected like the parent's, so outside its package an instance comes only from a subclass
     * or by reflection.
     */
    protected CustomApiException(String message) {
        super(message);
    }

    protected CustomApiException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * @return the error type of the failed call, or {@code null} if the server gave none.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the error subtype of the failed call, or {@code null} if the server gave none.
     */
    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }
}
