/*
 * One-method listener for custom response acknowledgments, sharing the ReceiveMessagingCallback
 * base with the other receive listeners.
 */
package galnofen.android.messaging;

import galnofen.android.messaging.impl.ReceiveMessagingCallback;

/**
 * Told each acknowledgment of a custom response message that reaches this device, once per acknowledgment.
 */
public interface ReceiveCustomResponseAcknowledgmentCallback extends ReceiveMessagingCallback {

    /**
     * Returns void, so the listener can only observe the acknowledgment it is given.
     */
    void onReceiveCustomResponseAcknowledgment(CustomResponseAcknowledgment acknowledgment);
}
