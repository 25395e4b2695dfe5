package galnofen.android.messaging;

/**
 * Exception signaling that the method called is not supported for the type of message,
 * or unsupported type of address configuration for message, or unsupported type of attachment.
 */
public class UnsupportedMessageException extends MessageException {

    /**
     * Constructors are protected, so this exception is created only within the package or by
     * subclasses.
     */
    protected UnsupportedMessageException(String message) {
        super(message);
    }

    protected UnsupportedMessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
