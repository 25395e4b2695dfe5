/*
 * Wires the messaging subsystem into the services. It sets up a MessageManager, channel caching
 * and storage, API and method handlers, address factories, address serializers, and paired message
 * and acknowledgment handlers. boot creates a new ObjectCache instead of using the services cache,
 * and the manager, the ChannelRegulator and the channel find handlers all share it. The manager
 * and the regulator are both added as callbacks on the system channel. Construction order matters
 * wherever one object is passed to another: the manager is built before anything registers with
 * it, the regulator before the channel address factory, and each acknowledgment handler before the
 * message handler that takes it.
 */
package galnofen.android.impl.modules;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.ApiHandlerRegistry;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.app.AppRegulator;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.method.MethodHandlerRegistry;
import galnofen.android.impl.module.BaseModule;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.MemberModvarsProducer;
import galnofen.android.impl.vars.ModvarsManager;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.MessageBodyEmptyException;
import galnofen.android.messaging.MessageConversationIdNotFoundException;
import galnofen.android.messaging.MessageHandlingException;
import galnofen.android.messaging.MessageParamNullException;
import galnofen.android.messaging.MessageResendException;
import galnofen.android.messaging.MessageSendException;
import galnofen.android.messaging.MessageSourceIdNotFoundException;
import galnofen.android.messaging.MessageSyncCannotHandleTypeException;
import galnofen.android.messaging.MessageSyncMemberNotFoundException;
import galnofen.android.messaging.MessageTargetIdNotFoundException;
import galnofen.android.messaging.MessageTargetTypeNotFoundException;
import galnofen.android.messaging.UnsupportedMessageException;
import galnofen.android.messaging.impl.ChannelAddressFactory;
import galnofen.android.messaging.impl.ChannelSerializer;
import galnofen.android.messaging.impl.ChannelSourceSerializer;
import galnofen.android.messaging.impl.ChannelStore;
import galnofen.android.messaging.impl.ChannelTargetSerializer;
import galnofen.android.messaging.impl.InstallIInstanceAddressFactory;
import galnofen.android.messaging.impl.InstallInstanceSourceSerializer;
import galnofen.android.messaging.impl.InstallInstanceTargetSerializer;
import galnofen.android.messaging.impl.MemberGuidSourceAddressFactory;
import galnofen.android.messaging.impl.MessageManager;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.SyncMessagesMethodHandler;
import galnofen.android.messaging.impl.SystemAddressFactory;
import galnofen.android.messaging.impl.SystemSourceSerializer;
import galnofen.android.messaging.impl.SystemTargetSerializer;
import galnofen.android.messaging.impl.api.EkhoFindChannelApiHandler;
import galnofen.android.messaging.impl.api.EkhoFindChannelsApiHandler;
import galnofen.android.messaging.impl.api.EkhoSendAcknowledgmentApiHandler;
import galnofen.android.messaging.impl.api.EkhoSendMessageApiHandler;
import galnofen.android.messaging.impl.api.EkhoSubscribeChannelApiHandler;
import galnofen.android.messaging.impl.api.EkhoSyncMessagesApiHandler;
import galnofen.android.messaging.impl.api.EkhoUnsubscribeChannelApiHandler;
import galnofen.android.messaging.impl.api.ReadMessagesApiHandler;
import galnofen.android.messaging.impl.handlers.AlertAcknowledgmentHandler;
import galnofen.android.messaging.impl.handlers.AlertMessageHandler;
import galnofen.android.messaging.impl.handlers.ChatAcknowledgmentHandler;
import galnofen.android.messaging.impl.handlers.ChatMessageHandler;
import galnofen.android.messaging.impl.handlers.CustomAcknowledgmentHandler;
import galnofen.android.messaging.impl.handlers.CustomMessageHandler;
import galnofen.android.messaging.impl.handlers.CustomRequestAcknowledgmentHandler;
import galnofen.android.messaging.impl.handlers.CustomRequestMessageHandler;
import galnofen.android.messaging.impl.handlers.CustomResponseAcknowledgmentHandler;
import galnofen.android.messaging.impl.handlers.CustomResponseMessageHandler;
import galnofen.android.messaging.impl.handlers.StatusAcknowledgmentHandler;
import galnofen.android.messaging.impl.handlers.StatusMessageHandler;
import galnofen.android.messaging.impl.regulators.ChannelRegulator;

/**
 * Module to setup all ekho messaging subsystem.
 */
public class MessagingModule extends BaseModule {

    private static final Logger LOGGER = new Logger(MessagingModule.class);
    /**
     * Set once in boot, so getManager returns null until boot has run.
     */
    private MessageManager manager;

    public MessageManager getManager() {
        return manager;
    }

    /**
     * Carry out all the initializations related to messaging subsystem.
     */
    @Override
    public void boot(GalnofenInternal galnofen) {
        super.boot(galnofen);

        GalnofenServices services = galnofen.getGalnofenServices();

        // This cache is private to this module's objects. Channel is registered on it below, not
        // on the services cache that AppModule uses for App.
        ObjectCache objectCache = new ObjectCache();
        ModvarsManager modvarsManager = services.getModvarsManager();
        SerializerManager serializerManager = services.getSerializerManager();
        CallbackCenter callbackCenter = services.getCallbackCenter();
        Store store = services.getStore();
        ApiManager apiManager = services.getApiManager();
        AppRegulator appRegulator = services.getAppRegulator();
        MethodHandlerRegistry methodHandlerRegistry = services.getMethodHandlerRegistry();

        // setting up message manager
        this.manager = new MessageManager(
                galnofen.getGalnofenContext().getDeviceIdentifiers(),
                objectCache, modvarsManager,
                store, apiManager, serializerManager, appRegulator, services.getTimer(),
                callbackCenter.getChannelManager().getDefaultChannel());
        // The manager joins the system channel's callbacks, the same channel that other modules
        // search when they resolve callbacks over the default and system channels.
        callbackCenter.addCallbackToSystemChannel(this.manager);
        // The signed-in member (the source of sent messages and the user that sync needs).
        modvarsManager.register(new MemberModvarsProducer(apiManager));
        // The sync method handler is bound to the manager built above, so it must follow that
        // construction.
        methodHandlerRegistry.registerMethodHandler(new SyncMessagesMethodHandler(this.manager));

        // Each call maps an error code to a default message and an exception class. Several
        // messages end in a space or an unfinished phrase, so they read as prefixes for a detail.
        ExceptionManager.register("EKHO_ERROR.SOURCEID_NOTFOUND", "Source ID not found", MessageSourceIdNotFoundException.class);
        ExceptionManager.register("EKHO_ERROR.TARGETID_NOTFOUND", "Target ID not found", MessageTargetIdNotFoundException.class);
        ExceptionManager.register("EKHO_ERROR.TARGETTYPE_NOTFOUND", "Target type not found", MessageTargetTypeNotFoundException.class);
        ExceptionManager.register("EKHO_ERROR.MESSAGE_BODY_EMPTY", "Unable to send an empty message.", MessageBodyEmptyException.class);
        ExceptionManager.register("EKHO_ERROR.ERROR_SENDING_MESSAGE", "Unknown error while sending message", MessageSendException.class);
        ExceptionManager.register("EKHO_ERROR.PARAM_NULL", "Unexpected parameter for ", MessageParamNullException.class);
        ExceptionManager.register("EKHO_ERROR.MESSAGE_RESEND", "Message builder does not support re-sending", MessageResendException.class);
        ExceptionManager.register("EKHO_ERROR.UNKNOWN_MESSAGE_TYPE", "Error getting message handler: ", UnsupportedMessageException.class);
        ExceptionManager.register("EKHO_ERROR.CANNOT_GET_CONVERSATION_ID", "failed getting conversation id ", MessageConversationIdNotFoundException.class);
        ExceptionManager.register("EKHO_ERROR.CANNOT_HANDLE_MSG", "can not handle message", MessageHandlingException.class);
        ExceptionManager.register("EKHO_ERROR.CANNOT_HANDLE_SYNC_MSG_CURR_MEMBER_NOT_FOUND", "Cannot handle syncMessages, current member not found.", MessageSyncMemberNotFoundException.class);
        ExceptionManager.register("EKHO_ERROR.CANNOT_HANDLE_SYNC_MSG_TYPE", "Cannot handle syncMessages with type ", MessageSyncCannotHandleTypeException.class);

        // registering channel serializer.
        serializerManager.register(new ChannelSerializer());

        // create a new channel store.
        ChannelStore channelStore = new ChannelStore(serializerManager, store);

        // registering cache key for channel and the reference strategy - Hard or Weak.
        objectCache.registerCacheKey(Channel.class);
        // Channels are held in this module's cache with hard references, as App is in the services
        // cache.
        objectCache.registerReferenceStrategy(Channel.class, ObjectCache.Strategy.HARD);

        // registering api handlers.
        ApiHandlerRegistry apiHandlerRegistry = galnofen.getGalnofenServices().getApiManager().getApiHandlerRegistry();
        // These four handlers all use the same manager instance. Here the registry comes from the
        // ApiManager, while other modules register through services.getApiHandlerRegistry().
        apiHandlerRegistry.registerApiHandler(new ReadMessagesApiHandler(this.manager));
        apiHandlerRegistry.registerApiHandler(new EkhoSendMessageApiHandler(this.manager));
        apiHandlerRegistry.registerApiHandler(new EkhoSendAcknowledgmentApiHandler(this.manager));
        apiHandlerRegistry.registerApiHandler(new EkhoSyncMessagesApiHandler(this.manager));

        // this regulator handles caching for channels.
        ChannelRegulator channelRegulator = new ChannelRegulator(apiManager, objectCache, channelStore);
        // The regulator combines the API manager, this module's cache and the channel store. It is
        // placed on the system channel and handed to both the single-channel find handler and the
        // channel address factory, so those two share one regulator instance.
        callbackCenter.addCallbackToSystemChannel(channelRegulator);
        apiHandlerRegistry.registerApiHandler(new EkhoFindChannelApiHandler(channelRegulator, channelStore, objectCache));
        // Unlike the single-channel handler, the multi-channel find, subscribe and unsubscribe
        // handlers receive the callback center instead of the regulator.
        apiHandlerRegistry.registerApiHandler(new EkhoFindChannelsApiHandler(callbackCenter, channelStore, objectCache));
        apiHandlerRegistry.registerApiHandler(new EkhoSubscribeChannelApiHandler(callbackCenter));
        apiHandlerRegistry.registerApiHandler(new EkhoUnsubscribeChannelApiHandler(callbackCenter));

        // registering address factories.
        this.manager.register(new InstallIInstanceAddressFactory());
        // Four address factories register with the manager. The channel factory needs the
        // regulator, so this block must stay after the regulator is created.
        this.manager.register(new MemberGuidSourceAddressFactory());
        this.manager.register(new ChannelAddressFactory(channelRegulator));
        this.manager.register(new SystemAddressFactory());

        // registering address serializers.
        serializerManager.register(new SystemSourceSerializer());
        // Source and target serializers are registered in pairs for system, channel and
        // install-instance addresses.
        serializerManager.register(new SystemTargetSerializer());
        serializerManager.register(new ChannelSourceSerializer());
        serializerManager.register(new ChannelTargetSerializer());
        serializerManager.register(new InstallInstanceSourceSerializer());
        serializerManager.register(new InstallInstanceTargetSerializer());

        //Message handlers
        MessagingContext ekhoContext = this.manager.getMessagingContext();

        // The messaging context comes from the manager, so this block must follow the manager's
        // construction. All six message kinds follow one pattern: build the acknowledgment handler
        // first, because the message handler's constructor takes it, then register the message
        // handler, then register that same acknowledgment handler instance.
        ChatAcknowledgmentHandler chatAcknowledgmentHandler = new ChatAcknowledgmentHandler(ekhoContext, callbackCenter);
        this.manager.register(new ChatMessageHandler(ekhoContext, callbackCenter, chatAcknowledgmentHandler));
        this.manager.register(chatAcknowledgmentHandler);

        CustomAcknowledgmentHandler customAcknowledgmentHandler = new CustomAcknowledgmentHandler(ekhoContext, callbackCenter);
        this.manager.register(new CustomMessageHandler(ekhoContext, callbackCenter, customAcknowledgmentHandler));
        this.manager.register(customAcknowledgmentHandler);

        StatusAcknowledgmentHandler statusAcknowledgmentHandler = new StatusAcknowledgmentHandler(ekhoContext, callbackCenter);
        this.manager.register(new StatusMessageHandler(ekhoContext, callbackCenter, statusAcknowledgmentHandler));
        this.manager.register(statusAcknowledgmentHandler);

        AlertAcknowledgmentHandler alertAcknowledgmentHandler = new AlertAcknowledgmentHandler(ekhoContext, callbackCenter);
        this.manager.register(new AlertMessageHandler(ekhoContext, callbackCenter, alertAcknowledgmentHandler));
        this.manager.register(alertAcknowledgmentHandler);

        CustomRequestAcknowledgmentHandler customRequestAcknowledgmentHandler = new CustomRequestAcknowledgmentHandler(ekhoContext, callbackCenter);
        this.manager.register(new CustomRequestMessageHandler(ekhoContext, callbackCenter, customRequestAcknowledgmentHandler));
        this.manager.register(customRequestAcknowledgmentHandler);

        CustomResponseAcknowledgmentHandler customResponseAcknowledgmentHandler = new CustomResponseAcknowledgmentHandler(ekhoContext, callbackCenter);
        this.manager.register(new CustomResponseMessageHandler(ekhoContext, callbackCenter, customResponseAcknowledgmentHandler));
        // Custom response is the last pair. A new message kind would need another pair built in
        // the same order.
        this.manager.register(customResponseAcknowledgmentHandler);
    }
}
