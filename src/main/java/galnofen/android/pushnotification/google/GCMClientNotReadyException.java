/*
 * A push notification exception built from a message, with or without a cause. Both constructors
 * are protected, so only this package or subclasses create it.
 */
package galnofen.android.pushnotification.google;

import galnofen.android.pushnotification.PushNotificationException;

public class GCMClientNotReadyException extends PushNotificationException {
    protected GCMClientNotReadyException(String message) {
        super(message);
    }

    protected GCMClientNotReadyException(String message, Throwable cause) {
        super(message, cause);
    }

}
