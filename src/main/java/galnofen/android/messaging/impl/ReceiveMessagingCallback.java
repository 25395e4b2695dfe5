package galnofen.android.messaging.impl;

import galnofen.android.Callback;

/**
 * Marks the callbacks told about received messages and acknowledgments; MessageManager replays
 * stored ones to such a callback when it is added.
 */
public interface ReceiveMessagingCallback extends Callback {
}
