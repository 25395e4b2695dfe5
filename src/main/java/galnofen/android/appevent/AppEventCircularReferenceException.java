package galnofen.android.appevent;

import galnofen.android.GalnofenException;

/**
 * An exception for circular references detected in parameters for reporting an application event.
 * 
 * One of the main advantages of using this class is that it has default messages to specific exceptions.
 * To instantiate this class, it is recommended to use
 * {@link galnofen.android.impl.ExceptionManager#newException(Class, String) ExceptionManager.newException(...)}
 * 
 */
public class AppEventCircularReferenceException extends GalnofenException {

    /**
     * Format string taking two arguments, the two ends of the detected reference loop; pass them
     * to String.format in that order.
     */
    public static final String CIRCULAR_REFERENCE = "Circular reference detected: %s <-> %s";

    /**
     * Protected so instances come from the exception factory rather than direct construction.
     */
    protected AppEventCircularReferenceException(String message) {
        super(message);
    }

    protected AppEventCircularReferenceException(String message, Throwable cause) {
        super(message, cause);
    }

}
