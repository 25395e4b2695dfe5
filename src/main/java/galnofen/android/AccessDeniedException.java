package galnofen.android;

/**
 * 
 * Galnofen cannot access the services, this may be due to lack of user login or because of invalid device identifier such as installation ID.
 */

public class AccessDeniedException extends GalnofenException {

    /**
     * Base for banned and bad-credential failures; protected so only this package creates it.
     */
    protected AccessDeniedException(String message) {
        super(message);
    }

    protected AccessDeniedException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
