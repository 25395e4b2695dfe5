/*
 * Keeps the services object so that each in-app purchase handler can fetch one callback proxy on
 * demand. That proxy reaches the IapApiCallback listeners on both the system and the default
 * channel, so subclasses report through it and keep no listeners of their own.
 */
package galnofen.android.virtualgood.impl.api;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.virtualgood.impl.callback.IapApiCallback;

/**
 * Base for the in-app purchase API handlers: each forwards its answer to the IapApiCallback
 * listeners of the system and default channels.
 */
public abstract class BaseIapApiHandler extends BaseApiHandler
{
    private final GalnofenServices services;

    protected BaseIapApiHandler(GalnofenServices services)
    {
        this.services = services;
    }

    /**
     * A proxy that calls every IapApiCallback on the system and default channels.
     */
    protected IapApiCallback getIapApiCallback()
    {
        // Looked up on every call rather than held in a field.
        CallbackCenter callbackCenter = services.getCallbackCenter();
        return callbackCenter.getCallback(IapApiCallback.class, callbackCenter.getChannelManager().getSystemChannel(),
                callbackCenter.getChannelManager().getDefaultChannel());
    }
}
