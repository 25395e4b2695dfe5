/*
 * A push notification exception built from a message, with or without a cause. Both constructors
 * are protected, so only this package or subclasses create it.
 */
package galnofen.android.pushnotification.google;

import galnofen.android.pushnotification.PushNotificationException;

public class SenderIdNotFoundException extends PushNotificationException {
    protected SenderIdNotFoundException(String message) {
        super(message);
    }

    protected SenderIdNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
