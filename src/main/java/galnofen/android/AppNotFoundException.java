package galnofen.android;

/**
 * 
 * App not found. this may be due to invalid appId, appStoreId, username or other parameters that is protected from the user.
 */
public class AppNotFoundException extends GalnofenException {
    /**
     * Protected; raised only from within this package.
     */
    protected AppNotFoundException(String message) {
        super(message);
    }

    protected AppNotFoundException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
