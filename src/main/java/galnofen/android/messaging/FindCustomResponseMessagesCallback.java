package galnofen.android.messaging;

import java.util.ArrayList;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the custom response messages found in the local message history.
 */
public interface FindCustomResponseMessagesCallback extends Callback {

    /**
     * @param messages the messages found (empty when none match), or {@code null} on failure
     * @param callbackContext the context of the find command
     * @param exception {@code null} on success
     */
    void onFindCustomResponseMessages(ArrayList<CustomResponseMessage> messages, CallbackContext callbackContext,
            GalnofenException exception);
}
