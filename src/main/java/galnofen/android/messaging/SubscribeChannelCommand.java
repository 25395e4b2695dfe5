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
 * Command class to subscribe to channel.
 */
public class SubscribeChannelCommand extends Command<SubscribeChannelCommand, SubscribeChannelCallback, Void> {
    private static final Logger LOGGER = new Logger(SubscribeChannelCommand.class);

    //Caches
    private final Channel channel;

    //Service
    private final ApiManager apiManager;

    /**
     * Internal use.
     */
    protected SubscribeChannelCommand(GalnofenInternal internal, Channel channel) {
        // The callback class is passed to the base command so it can infer which callback type to
        // attach to the cargo.
        super(internal, SubscribeChannelCallback.class);
        this.channel = channel;

        this.apiManager = internal.getGalnofenServices().getApiManager();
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

            // The callback context must be bound into the cargo before the cargo is placed in the
            // request data, so the reply can be routed back to this command's callbacks.
            CallbackContext.bindToCargo(getCargo(), callbackContext);

            attachInferredCallbackToCargo();
            data.put("cargo", getCargo());

            // The command is marked executed before the API call is sent; an exception thrown by
            // apiManager.execute goes to the callback, and the command stays marked executed.
            executed();
            apiManager.execute("ekhoSubscribeChannel", data);
        } catch (Exception e) {
            LOGGER.w("Failed executing SubscribeChannelCommand.", e);
            getInferredCallback().onSubscribeChannel(getCallbackContext(),
                    ExceptionManager.newException(GalnofenException.class, e));
        }
        return null;
    }

    @Override
    public SubscribeChannelCallback getCallback() {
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
    public SubscribeChannelCommand setCallback(SubscribeChannelCallback callback) {
        return super.setCallback(callback);
    }

    @Override
    public SubscribeChannelCommand setInvokeAllCallbacks(boolean invokeAllCallbacks) {
        return super.setInvokeAllCallbacks(invokeAllCallbacks);
    }

    @Override
    public void validate() throws GalnofenException {
        super.validate();

        // The error message names 'member' although the value checked is the channel.
        if (channel == null) {
            throw ExceptionManager.newException(IllegalCommandStateException.class, "Argument 'member' cannot be null");
        }
    }
}
