/*
 * One-method listener for virtual item bundle acknowledgments, sharing the
 * ReceiveMessagingCallback base with the other receive listeners.
 */
package galnofen.android.messaging;

import galnofen.android.messaging.impl.ReceiveMessagingCallback;

/**
 * Told each acknowledgment of a virtual item bundle message that reaches this device, once per acknowledgment.
 */
public interface ReceiveVirtualItemBundleAcknowledgmentCallback extends ReceiveMessagingCallback {

    /**
     * Returns void, so the listener can only observe the acknowledgment it is given.
     */
    void onReceiveVirtualItemBundleAcknowledgment(VirtualItemBundleAcknowledgment acknowledgment);
}
