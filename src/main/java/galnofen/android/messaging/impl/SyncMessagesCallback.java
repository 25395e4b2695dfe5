/*
 * Declares a single no-argument notification that carries neither messages nor errors.
 */
package galnofen.android.messaging.impl;

import galnofen.android.Callback;

/**
 * Told once a message sync has fetched its last page.
 */
public interface SyncMessagesCallback extends Callback {

    void onSyncMessages();
}
