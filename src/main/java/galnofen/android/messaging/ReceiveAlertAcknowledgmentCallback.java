/*
 * One-method listener that shares the ReceiveMessagingCallback base with the package's other
 * receive listeners.
 */
package galnofen.android.messaging;

import galnofen.android.messaging.impl.ReceiveMessagingCallback;

/**
 * Told each acknowledgment of a alert message that reaches this device, once per acknowledgment.
 */
public interface ReceiveAlertAcknowledgmentCallback extends ReceiveMessagingCallback {

    /**
     * Returns void, so the listener can only observe the acknowledgment.
     */
    void onReceiveAlertAcknowledgment(AlertAcknowledgment acknowledgment);
}
