package galnofen.android.pushnotification;

import galnofen.android.GalnofenException;

/**
 * Base exception class for push notification.
 */
public class PushNotificationException extends GalnofenException {

    /**
     * @param message The error message. 
     */
    protected PushNotificationException(String message) {
        // The constructors are protected, so only subclasses raise this exception.
        super(message);
    }
    
    /**
     * @param message The error message.
     * @param t The throwable object capturing nested exceptions..
     */
    protected PushNotificationException(String message, Throwable t) {
        super(message, t);
    }

}
