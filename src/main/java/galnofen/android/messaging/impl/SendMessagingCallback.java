package galnofen.android.messaging.impl;

import galnofen.android.Callback;

/**
 * Marks the callbacks told the outcome of sending a message or acknowledgment; MessageManager
 * replays stored outcomes to such a callback when it is added.
 */
public interface SendMessagingCallback extends Callback {
}
