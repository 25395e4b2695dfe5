/*
 * Front end for registering callbacks on named channels and getting proxies that dispatch calls to
 * them. Each registered callback is wrapped in a reference proxy and stored in a CallbackContainer
 * keyed by interface and channel. The getCallback variants build a DefaultProxyInvocationHandler
 * proxy from a channel list, a fallback, and the shared InvocationManager and ObjectCache. Adds,
 * removes and sets that include the default or system channel also notify CallbackChangeCallback
 * listeners through such a proxy. A separate Storage holds callbacks that are fetched back by Key.
 */
package galnofen.android.impl.callback;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import galnofen.android.Callback;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.callback.proxy.CallbackBufferHandler;
import galnofen.android.impl.callback.proxy.CallbackProxy;
import galnofen.android.impl.callback.proxy.DefaultProxyInvocationHandler;
import galnofen.android.impl.callback.proxy.InMemoryCallbackBufferHandler;
import galnofen.android.impl.callback.proxy.InvocationManager;
import galnofen.android.impl.callback.reference.CallbackReference;
import galnofen.android.impl.callback.reference.StrongCallbackReference;
import galnofen.android.impl.callback.reference.WeakCallbackReference;
import galnofen.android.impl.callback.storage.Key;
import galnofen.android.impl.callback.storage.Storage;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.lang.ClassUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackCenter {

    private static final Logger LOGGER = new Logger(CallbackCenter.class);

    private final ChannelManager channelManager;
    private final CallbackContainer container;
    private final ObjectCache objectCache;
    /**
     * Prebuilt channel lists are reused as arguments and as targets for containsAll checks. The
     * combined list holds the system channel first, then the default channel.
     */
    private final ArrayList<Channel> defaultChannel;
    private final ArrayList<Channel> systemChannel;
    private final ArrayList<Channel> systemAndDefaultChannel;
    private final ClassLoader classLoader;
    private final InvocationManager invocationManager;
    /**
     * The storage name is combined with the cargo JSON when getCallbackByCargo builds a Key.
     */
    private final Storage<Callback> storage = new Storage<Callback>("cb");

    public CallbackCenter(Context context) {
        this(context, new CallbackContainer(), new ChannelManager(), new InvocationManager(), new ObjectCache());
    }

    public CallbackCenter(Context context, CallbackContainer container, ChannelManager channelManager, ObjectCache objectCache) {
        this(context, container, channelManager, new InvocationManager(), objectCache);
    }

    /**
     * The default and system channels are read from channelManager here, so later changes to the
     * manager don't affect these lists. The class loader comes from the context and is used for
     * every proxy created here.
     */
    public CallbackCenter(Context context, CallbackContainer container,
            ChannelManager channelManager, InvocationManager invocationManager, ObjectCache objectCache) {
        this.container = container;
        this.channelManager = channelManager;
        this.objectCache = objectCache;

        defaultChannel = new ArrayList<Channel>();
        defaultChannel.add(channelManager.getDefaultChannel());
        systemChannel = new ArrayList<Channel>();
        systemChannel.add(channelManager.getSystemChannel());
        systemAndDefaultChannel = new ArrayList<Channel>();
        systemAndDefaultChannel.add(channelManager.getSystemChannel());
        systemAndDefaultChannel.add(channelManager.getDefaultChannel());
        this.classLoader = context.getClassLoader();
        this.invocationManager = invocationManager;
    }

    /**
     * The channel list is a snapshot of the channels the interface has entries on right now.
     * Channels registered later are not reached through the returned proxy.
     */
    private <T extends Callback> T getCallbackOnAllChannel(Class<T> clazz, List<T> fallbackCallbacks) {
        return getCallback(clazz, container.getAllChannelsForInterface(clazz), null, fallbackCallbacks);
    }

    /**
     * Keeps every interface of the runtime class that is assignable to Callback, including
     * Callback itself. CallbackContainer's filter, by contrast, excludes Callback itself.
     */
    public static List<Class<?>> getCallbackInterfaces(Callback callback) {
        List<Class<?>> allInterfaces = ClassUtil.getAllInterfaces(callback
                .getClass());
        Iterator<?> iterator = allInterfaces.iterator();
        while (iterator.hasNext()) {
            if (!Callback.class.isAssignableFrom((Class<?>) iterator.next())) {
                iterator.remove();
            }
        }
        return allInterfaces;
    }

    /**
     * The callback being changed is put in the fallback list when it is itself a
     * CallbackChangeCallback. It is handed to the proxy as a fallback target for its own add or
     * remove notification.
     */
    private CallbackChangeCallback getCallbackOnAllChannelForCallbackLifeCycle(Callback callback) {
        ArrayList<CallbackChangeCallback> fallbackCallbacks = new ArrayList<CallbackChangeCallback>();
        if (callback instanceof CallbackChangeCallback) {
            CallbackChangeCallback fallbackCallback = (CallbackChangeCallback) callback;
            fallbackCallbacks.add(fallbackCallback);
        }
        return getCallback(CallbackChangeCallback.class,
                container.getAllChannelsForInterface(CallbackChangeCallback.class), invocationManager, fallbackCallbacks);
    }

    /**
     * Unwraps a CallbackProxy to its inline callback. If unwrapping throws, the error is logged
     * and the argument is returned as it was.
     */
    public static <T extends Callback> T getInlineCallback(T callback) {
        try {
            if (callback instanceof CallbackProxy) {
                callback = (T) ((CallbackProxy) callback).getInlineCallback();
            }
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return callback;
    }

    /**
     * A plain non-null callback counts as present on any channel, and null counts as absent. Only
     * a CallbackProxy is asked about the specific channel.
     */
    public static <T extends Callback> boolean hasCallback(T callback,
            Channel channel) {
        try {
            if (callback instanceof CallbackProxy) {
                return ((CallbackProxy) callback).hasCallback(channel);
            } else if (callback != null) {
                return true;
            }
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T extends Callback> T wrapCallbackIfNeeded(T callback) {
        // Values that are already CallbackReference pass through unchanged. Null is returned as
        // null.
        if (callback != null && !(callback instanceof CallbackReference)) {
            // Activities are held weakly so that registering one doesn't keep it alive.
            // CallbackContainer drops entries whose underlying callback has gone.
            if (callback instanceof Activity) {
                // weak callback
                callback = (T) new WeakCallbackReference<T>(callback).createReferenceProxy(this.classLoader);
            } else {
                // Each call creates a new reference proxy. removeCallback wraps again, so removal
                // relies on the new proxy matching the stored one in the set.
                callback = (T) new StrongCallbackReference<T>(callback).createReferenceProxy(this.classLoader);
            }
        }
        return callback;
    }

    /********
     * public methods
     ********/

    public void addCallback(Callback callback) {
        addCallback(callback, defaultChannel);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void addCallback(Callback callback, List<Channel> channels) {
        // The container stores the wrapper, but listeners below receive the original, unwrapped
        // callback.
        Callback wrappedCallback = wrapCallbackIfNeeded(callback);
        container.addCallback(wrappedCallback, channels);

        // Each list here holds one channel, so this checks whether the default or system channel
        // is among the targets. Example: [custom, default] notifies listeners; [custom] alone does
        // not.
        if (channels.containsAll(defaultChannel) || channels.containsAll(systemChannel)) {
            CallbackChangeCallback callbackChangeCallback = getCallbackOnAllChannelForCallbackLifeCycle(callback);
            callbackChangeCallback.onCallbackAdd(callback);
        }
    }

    public void addCallback(Callback callback, String... channelIds) {
        addCallback(callback, channelManager.getChannels(channelIds));
    }

    public void addCallback(Callback callback, Channel... channels) {
        addCallback(callback, Arrays.asList(channels));
    }

    public void addCallbackToSystemChannel(Callback callback) {
        addCallback(callback, systemChannel);
    }

    public <T extends Callback> T getCallback(Class<T> clazz) {
        return getCallbackOnAllChannel(clazz, new ArrayList<T>());
    }

    /**
     * Any failure while building the proxy is logged and null is returned, so callers can receive
     * null.
     */
    public <T extends Callback> T getCallback(Class<T> clazz,
            List<Channel> channels, T fallbackCallback,
            List<T> allFallbackCallback) {
        T callback = null;
        try {
            // The fallback is wrapped the same way as a registered callback, so an Activity
            // fallback is also held weakly.
            fallbackCallback = wrapCallbackIfNeeded(fallbackCallback);
            callback = new DefaultProxyInvocationHandler<T>(clazz,
                    invocationManager, container, objectCache, channels,
                    fallbackCallback, allFallbackCallback).getProxy(classLoader);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return callback;
    }

    public <T extends Callback> T getCallback(Class<T> clazz,
            T fallbackCallback, boolean allChannel) {
        if (allChannel) {
            return getCallback(clazz, container.getAllChannelsForInterface(clazz),
                    fallbackCallback, new ArrayList<T>());
        } else {
            // Passes null as the channel list instead of building one.
            return getCallback(clazz, null, fallbackCallback, new ArrayList<T>());
        }
    }

    public <T extends Callback> T getCallback(Class<T> clazz, T fallbackCallback,
            Channel... channels) {
        return getCallback(clazz, Arrays.asList(channels), fallbackCallback, new ArrayList<T>());
    }

    @SuppressWarnings("unchecked")
    public <T extends Callback> T getCallback(Class<T> clazz, Key key) {
        T callback = null;
        try {
            // The clazz argument is not checked against the stored object. Because the cast is
            // unchecked, a wrong type fails where the caller uses the result, not inside this try.
            callback = (T) storage.getAndFreeStorage(key);
        } catch (Throwable t) {
            LOGGER.e("Cannot get callback from storage", t);
        }
        return callback;
    }

    public <T extends Callback> T getCallback(Class<T> clazz,
            Channel... channels) {
        return getCallback(clazz, Arrays.asList(channels), null, new ArrayList<T>());
    }

    public <T extends Callback> T getCallbackByCargo(Class<T> clazz, JSONObject cargo) {
        T callback = null;
        try {
            // The Key is built from the cargo plus this center's storage name. A JSONException
            // while building it gives null.
            callback = getCallback(clazz, new Key(cargo, getStorageName()));
        } catch (JSONException e) {
            LOGGER.e("cannot get callback storage key");
        }
        return callback;
    }

    public <T extends Callback> T getCallbackOnDefaultAndSystemChannel(
            Class<T> clazz, T fallbackCallback, boolean allChannel) {
        // When allChannel is false, no proxy is built and the fallback itself is returned, even if
        // it is null.
        if (allChannel) {
            return getCallback(clazz, systemAndDefaultChannel, fallbackCallback, new ArrayList<T>());
        } else {
            return fallbackCallback;
        }
    }

    public <T extends Callback> T getCallbackOnSystemAndDefaultChannel(
            Class<T> clazz) {
        return getCallback(clazz, systemAndDefaultChannel, null, new ArrayList<T>());
    }

    public <T extends Callback> T getCallbackOnSystemAndDefaultChannel(
            Class<T> clazz, T fallbackCallback) {
        return getCallback(clazz, systemAndDefaultChannel, fallbackCallback, new ArrayList<T>());
    }

    public <T extends Callback> T getCallbackOnSystemChannel(Class<T> clazz) {
        return getCallback(clazz, systemChannel, null, new ArrayList<T>());
    }

    public Channel getChannel(String channelId) {
        return channelManager.getChannel(channelId);
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public ObjectCache getObjectCache() {
        return objectCache;
    }

    public String getStorageName() {
        return storage.getName();
    }

    /**
     * Looks at the default channel only. The container's lookup prunes cleared weak references, so
     * those are not counted.
     */
    public boolean hasCallback(Class<? extends Callback> clazz) {
        return hasCallback(clazz, defaultChannel);
    }

    public boolean hasCallback(Class<? extends Callback> clazz,
            ArrayList<Channel> channel) {
        return !container.getCallback(clazz, channel).isEmpty();
    }

    /**
     * Registers the class as a cache key in the ObjectCache that every proxy from this center
     * shares.
     */
    public void monitorArg(final Class<?> clz) {
        objectCache.registerCacheKey(clz);
    }

    public void registerCallbackBufferHandler(CallbackBufferHandler handler) {
        invocationManager.registerCallbackBufferHandler(handler);
    }

    public void registerInMemoryCallbackBufferHandler(final Class<? extends Callback> clz) {
        registerCallbackBufferHandler(new InMemoryCallbackBufferHandler(clz));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void removeCallback(Callback callback) {
        removeCallback(callback, defaultChannel);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void removeCallback(Callback callback, List<Channel> channels) {
        Callback wrappedCallback = wrapCallbackIfNeeded(callback);
        container.removeCallback(wrappedCallback, channels);

        if (channels.containsAll(defaultChannel) || channels.containsAll(systemChannel)) {
            CallbackChangeCallback callbackChangeCallback = getCallbackOnAllChannelForCallbackLifeCycle(callback);
            callbackChangeCallback.onCallbackRemove(callback);
        }
    }

    public void removeCallback(Callback callback, String... channelNames) {
        removeCallback(callback, channelManager.getChannels(channelNames));
    }

    public void removeCallback(Callback callback, Channel... channels) {
        removeCallback(callback, Arrays.asList(channels));
    }

    public void removeCallbackOnSystemChannel(Callback callback) {
        removeCallback(callback, systemChannel);
    }

    /**
     * Clears the system and default channels for exactly this interface. Unlike removeCallback, it
     * sends no lifecycle notification.
     */
    public void removeCallbacks(Class<? extends Callback> clazz) {
        container.removeCallbacks(clazz, systemAndDefaultChannel);
    }

    public void setCallback(Callback callback) {
        setCallback(callback, defaultChannel);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setCallback(Callback callback, List<Channel> channels) {
        Callback wrappedCallback = wrapCallbackIfNeeded(callback);
        Set<Callback> callbacks = container.setCallback(wrappedCallback, channels);
        // The lifecycle proxy is built before the channel check, even when no notification
        // follows.
        CallbackChangeCallback callbackChangeCallback = getCallbackOnAllChannelForCallbackLifeCycle(callback);

        if (channels.containsAll(defaultChannel) || channels.containsAll(systemChannel)) {
            // The new callback is announced before the displaced ones are reported. Displaced
            // entries come from the container, so listeners get the stored wrappers for removals
            // but the original callback for the add.
            callbackChangeCallback.onCallbackAdd(callback);
            for (Callback callbackL : callbacks) {
                callbackChangeCallback.onCallbackRemove(callbackL);
            }
        }
    }

    public void setCallback(Callback callback, String... channelIds) {
        setCallback(callback, channelManager.getChannels(channelIds));
    }

    public void setCallback(Callback callback, Channel... channels) {
        setCallback(callback, Arrays.asList(channels));
    }

    /**
     * Returns the Key that getCallback(clazz, key) later uses to fetch this callback.
     */
    public <T extends Callback> Key storeCallback(T callback) {
        return storage.put(callback);
    }

    public void unMonitorArg(final Class<?> clz) {
        objectCache.unregisterCacheKey(clz);
    }

}
