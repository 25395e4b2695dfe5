/*
 * One-method listener that shares the ReceiveMessagingCallback base with the package's other
 * receive listeners.
 */
package galnofen.android.messaging;

import galnofen.android.messaging.impl.ReceiveMessagingCallback;

/**
 * Told each acknowledgment of a status message that reaches this device, once per acknowledgment.
 */
public interface ReceiveStatusAcknowledgmentCallback extends ReceiveMessagingCallback {

    /**
     * Returns void, so the listener can only observe the acknowledgment.
     */
    void onReceiveStatusAcknowledgment(StatusAcknowledgment acknowledgment);
}
