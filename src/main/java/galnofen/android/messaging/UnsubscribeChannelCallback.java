package galnofen.android.messaging;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link UnsubscribeChannelCommand}.
 */
public interface UnsubscribeChannelCallback extends Callback {

    /**
     * @param callbackContext the context of the command's call
     * @param exception {@code null} when the unsubscribe succeeded
     */
    void onUnsubscribeChannel(CallbackContext callbackContext, GalnofenException exception);
}
