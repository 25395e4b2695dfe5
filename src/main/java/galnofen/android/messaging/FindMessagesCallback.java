package galnofen.android.messaging;

import java.util.ArrayList;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the messages of any type found in the local message history.
 */
public interface FindMessagesCallback extends Callback {

    /**
     * @param messages the messages found (empty when none match); may be {@code null} on failure
     * @param callbackContext the context of the find command
     * @param exception {@code null} on success
     */
    void onFindMessages(ArrayList<Message> messages, CallbackContext callbackContext,
            GalnofenException exception);
}
