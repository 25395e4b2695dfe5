package galnofen.android.messaging;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link SubscribeChannelCommand}.
 */
public interface SubscribeChannelCallback extends Callback {

    /**
     * @param callbackContext the context of the command's call
     * @param exception {@code null} when the subscribe succeeded
     */
    void onSubscribeChannel(CallbackContext callbackContext, GalnofenException exception);
}
