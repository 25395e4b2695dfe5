/*
 * Sends a request to leave a channel and reports the outcome only through the callback. `execute`
 * first validates the command, then checks that the SDK is ready and authorized. It builds a JSON
 * payload with the channel id and a cargo object, then sends it as "ekhoUnsubscribeChannel"
 * through the API manager. Any exception along the way is logged, wrapped as a `GalnofenException`
 * and passed to the inferred callback's `onUnsubscribeChannel`. The callback and invoke-all
 * setters return the command itself, so calls can be chained before `execute`.
 */
package galnofen.android.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.IllegalCommandStateException;
import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;

import org.json.JSONObject;

/**
 * Command class to unsubscribe from channel.
 */
public class UnsubscribeChannelCommand extends Command<UnsubscribeChannelCommand, UnsubscribeChannelCallback, Void> {
    private static final Logger LOGGER = new Logger(UnsubscribeChannelCommand.class);

    //Caches
    private final Channel channel;

    //Service
    private final ApiManager apiManager;

    /**
     * Internal use.
     */
    protected UnsubscribeChannelCommand(GalnofenInternal internal, Channel channel) {
        super(internal, UnsubscribeChannelCallback.class);
        // The API manager is resolved once, here, and reused by every later `execute` call on this
        // instance.
        this.apiManager = internal.getGalnofenServices().getApiManager();
        this.channel = channel;
    }

    @Override
    public Void execute() {
        try {
            // Validation runs first, so a null channel throws before channel.getChannelId() is
            // reached; the exception is caught below and passed to the callback.
            validate();
            GalnofenUtil.assertGalnofenReadyAndAuthorized();

            JSONObject data = new JSONObject();
            data.put("channelId", channel.getChannelId());

            // The callback context is bound to the cargo before the cargo is placed in the
            // payload, so the context travels with the request.
            CallbackContext.bindToCargo(getCargo(), callbackContext);

            // The inferred callback is also attached to the cargo before the cargo is added under
            // "cargo". Both attachments must happen before `apiManager.execute` sends the data.
            attachInferredCallbackToCargo();
            data.put("cargo", getCargo());

            // The command is marked executed before the API call; a failing call goes to the
            // callback, and the command stays marked executed.
            executed();
            apiManager.execute("ekhoUnsubscribeChannel", data);
        } catch (Exception e) {
            LOGGER.w("Failed executing UnsubscribeChannelCommand.", e);
            // Both failure paths end here: a failed check and a failed send. The original
            // exception is kept as the cause of the new `GalnofenException`.
            getInferredCallback().onUnsubscribeChannel(getCallbackContext(),
                    ExceptionManager.newException(GalnofenException.class, e));
        }
        // The result is always null; success or failure reaches the caller only through the
        // callback.
        return null;
    }

    @Override
    public UnsubscribeChannelCallback getCallback() {
        return super.getCallback();
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public boolean isInvokeAllCallbacks() {
        return super.isInvokeAllCallbacks();
    }

    @Override
    public UnsubscribeChannelCommand setCallback(UnsubscribeChannelCallback callback) {
        return super.setCallback(callback);
    }

    @Override
    public UnsubscribeChannelCommand setInvokeAllCallbacks(boolean invokeAllCallbacks) {
        return super.setInvokeAllCallbacks(invokeAllCallbacks);
    }

    @Override
    public void validate() throws GalnofenException {
        super.validate();

        // The base class checks run first, and only then is the channel tested. A null channel
        // throws `IllegalCommandStateException`, which `execute` catches.
        if (channel == null) {
            throw ExceptionManager.newException(IllegalCommandStateException.class, "Argument 'member' cannot be null");
        }
    }
}
