package galnofen.android.impl;

import galnofen.android.GalnofenException;

/**
 * An exception to be thrown by Galnofen' API stack.
 * 
 * One of the main advantages of using this class is that it has default messages to specific exceptions. To instantiate this
 * class it is recommended to use {@link galnofen.android.impl.ExceptionManager#newException(Class, String)
 * ExceptionManager.newException(...)}.
 * 
 */
public class ApiException extends GalnofenException {

    /**
     * Protected so instances come from the exception factory.
     */
    protected ApiException(String message) {
        super(message);
    }

    protected ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
