/*
 * One-method listener for custom request acknowledgments, sharing the ReceiveMessagingCallback
 * base with the other receive listeners.
 */
package galnofen.android.messaging;

import galnofen.android.messaging.impl.ReceiveMessagingCallback;

/**
 * Told each acknowledgment of a custom request message that reaches this device, once per acknowledgment.
 */
public interface ReceiveCustomRequestAcknowledgmentCallback extends ReceiveMessagingCallback {

    /**
     * Returns void, so the listener can only observe the acknowledgment.
     */
    void onReceiveCustomRequestAcknowledgment(CustomRequestAcknowledgment acknowledgment);
}
