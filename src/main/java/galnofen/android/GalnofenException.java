/*
 * A plain checked exception with a message and an optional cause; its protected constructors leave
 * subclasses or reflection as the only way to make one.
 */
package galnofen.android;

/**
 * Base of every exception the Galnofen SDK throws or hands to a callback. Instances are usually
 * made through {@link galnofen.android.impl.ExceptionManager}, which finds the (String) and
 * (String, Throwable) constructors by reflection.
 */
public class GalnofenException extends Exception {

    protected GalnofenException(String message) {
        super(message);
    }

    protected GalnofenException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
