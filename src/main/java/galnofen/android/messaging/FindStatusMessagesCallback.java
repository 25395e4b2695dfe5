package galnofen.android.messaging;

import java.util.ArrayList;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the status messages found in the local message history.
 */
public interface FindStatusMessagesCallback extends Callback {

    /**
     * @param messages the messages found (empty when none match), or {@code null} on failure
     * @param callbackContext the context of the find command
     * @param exception {@code null} on success
     */
    void onFindStatusMessages(ArrayList<StatusMessage> messages, CallbackContext callbackContext,
            GalnofenException exception);
}
