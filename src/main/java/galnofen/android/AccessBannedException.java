package galnofen.android;

/**
 * Raised when the access of user, app, or device has been banned.
 *
 */
public class AccessBannedException extends AccessDeniedException {

    /**
     * Protected, so only code in this package raises a ban.
     */
    protected AccessBannedException(String message) {
        super(message);
    }

    protected AccessBannedException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
