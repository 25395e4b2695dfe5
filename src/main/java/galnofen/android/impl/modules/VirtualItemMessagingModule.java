/*
 * Connects messaging to virtual items: boot loads the messaging and virtual-item modules, builds a
 * bundle acknowledgment handler and a bundle message handler over the messaging context, and
 * registers both with the message manager. It also registers an API handler for app credits.
 */
package galnofen.android.impl.modules;

import galnofen.android.impl.GenAppCreditsApiHandler;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.module.BaseModule;
import galnofen.android.impl.module.ModuleManager;
import galnofen.android.messaging.impl.MessageManager;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.handlers.VirtualItemBundleAcknowledgmentHandler;
import galnofen.android.messaging.impl.handlers.VirtualItemBundleMessageHandler;

public class VirtualItemMessagingModule extends BaseModule {

    @Override
    public void boot(GalnofenInternal galnofenInternal) {
        super.boot(galnofenInternal);

        ModuleManager moduleManager = this.services.getModuleManager();
        CallbackCenter callbackCenter = galnofenInternal.getGalnofenServices().getCallbackCenter();

        // Both modules are loaded before the getModule calls, which expect to find them.
        moduleManager.loadModule(MessagingModule.class, galnofenInternal);
        moduleManager.loadModule(VirtualItemModule.class, galnofenInternal);

        MessagingModule messagingModule = this.services.getModuleManager()
                .getModule(MessagingModule.class);
        VirtualItemModule virtualItemModule = this.services.getModuleManager()
                .getModule(VirtualItemModule.class);
        MessageManager messageManager = messagingModule.getManager();
        MessagingContext context = messageManager.getMessagingContext();

        VirtualItemBundleAcknowledgmentHandler ackHandler = new VirtualItemBundleAcknowledgmentHandler(
                context, callbackCenter);
        // The message handler is given the same ackHandler instance that is registered below.
        VirtualItemBundleMessageHandler handler = new VirtualItemBundleMessageHandler(callbackCenter,
                virtualItemModule, messagingModule.getManager().getMessagingContext(), ackHandler);

        // The acknowledgment handler is registered before the message handler that uses it.
        messageManager.register(ackHandler);
        messageManager.register(handler);
        
        GenAppCreditsApiHandler genAppCreditsApiHandler = new GenAppCreditsApiHandler();
        this.services.getApiHandlerRegistry().registerApiHandler(genAppCreditsApiHandler);
    }
}
