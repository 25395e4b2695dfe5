/*
 * One-method listener for incoming status messages, on the same ReceiveMessagingCallback base as
 * the other receive listeners.
 */
package galnofen.android.messaging;

import galnofen.android.messaging.impl.ReceiveMessagingCallback;

/**
 * Told each status message addressed to this device, once per message; stored messages that have
 * not been told yet are replayed when the callback is added.
 */
public interface ReceiveStatusMessageCallback extends ReceiveMessagingCallback {

    /**
     * May fire as soon as the callback is added, for stored messages being replayed.
     */
    void onReceiveStatusMessage(StatusMessage message);
}
