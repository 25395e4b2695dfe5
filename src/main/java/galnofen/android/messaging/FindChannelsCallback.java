package galnofen.android.messaging;

import java.util.ArrayList;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link FindChannelsCommand}.
 */
public interface FindChannelsCallback extends Callback {

    /**
     * @param channels the channels found, or {@code null} on failure
     * @param callbackContext the context of the command's call
     * @param exception {@code null} on success
     */
    void onFindChannels(ArrayList<Channel> channels, CallbackContext callbackContext,
            GalnofenException exception);
}
