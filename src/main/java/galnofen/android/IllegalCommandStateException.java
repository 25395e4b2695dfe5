/*
 * Raised when a command's settings fail validation, such as an API method name without "ext_".
 */
package galnofen.android;

public class IllegalCommandStateException extends GalnofenException {

    protected IllegalCommandStateException(String message) {
        super(message);
    }

    protected IllegalCommandStateException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
