/*
 * Galnofen exception for bad arguments; its protected constructors limit creation to this package
 * and subclasses.
 */
package galnofen.android;

public class InvalidArgumentException extends GalnofenException {

    protected InvalidArgumentException(String message) {
        super(message);
    }

    protected InvalidArgumentException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
