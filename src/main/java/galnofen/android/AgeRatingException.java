package galnofen.android;

/**
 * Raised when the user's age rating restrictions affect the current Galnofen operation.
 */
public class AgeRatingException extends GalnofenException {

    /**
     * Protected; raised only from within this package.
     */
    protected AgeRatingException(String message) {
        super(message);
    }

    protected AgeRatingException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
