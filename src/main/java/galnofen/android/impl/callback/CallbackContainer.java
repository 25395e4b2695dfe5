/*
 * Registry of callbacks indexed first by interface and then by channel, with a copy-on-write set
 * of callbacks for each pair. A callback is filed under every Callback sub-interface its class
 * implements, for each channel given; Callback itself is never used as a key. Lookups merge the
 * sets of the requested channels and prune CallbackReference entries whose underlying callback is
 * gone. setCallback replaces whole per-channel sets and returns the callbacks it displaced.
 */
package galnofen.android.impl.callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import galnofen.android.Callback;
import galnofen.android.impl.callback.reference.CallbackReference;
import galnofen.android.impl.util.lang.ClassUtil;

public class CallbackContainer {

    /**
     * Uses concurrent maps and copy-on-write sets so lookups can iterate while registrations
     * change.
     */
    private final ConcurrentHashMap<Class<? extends Callback>, ConcurrentHashMap<Channel, CopyOnWriteArraySet<Callback>>> callbackContainer =
            new ConcurrentHashMap<Class<? extends Callback>, ConcurrentHashMap<Channel, CopyOnWriteArraySet<Callback>>>();

    private ConcurrentHashMap<Channel, CopyOnWriteArraySet<Callback>> getOrCreateChannelContainer(Class<? extends Callback> clazz) {
        ConcurrentHashMap<Channel, CopyOnWriteArraySet<Callback>> channelContainer = callbackContainer
                .get(clazz);
        if (channelContainer == null) {
            channelContainer = new ConcurrentHashMap<Channel, CopyOnWriteArraySet<Callback>>();
            callbackContainer.put(clazz, channelContainer);
        }
        return channelContainer;
    }

    private CopyOnWriteArraySet<Callback> getOrCreateChanneledCallbackContainer(Class<? extends Callback> clazz, Channel channel) {
        ConcurrentHashMap<Channel, CopyOnWriteArraySet<Callback>> channelContainer = getOrCreateChannelContainer(clazz);

        CopyOnWriteArraySet<Callback> callbacksByChannel = channelContainer
                .get(channel);
        if (callbacksByChannel == null) {
            callbacksByChannel = new CopyOnWriteArraySet<Callback>();
            channelContainer.put(channel, callbacksByChannel);
        }
        return callbacksByChannel;
    }

    /**
     * Leaves out the Callback interface itself, so callbacks are not all filed under one shared
     * base key.
     */
    private boolean isCallbackInterface(Class<?> clazz) {
        return Callback.class.isAssignableFrom(clazz)
                && !clazz.equals(Callback.class);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T extends Callback> void addCallback(T callback, List<Channel> channels) {
        if (callback == null || !(callback instanceof Callback)) {
            return;
        }
        // Every interface ClassUtil returns for the runtime class is tested, so one callback can
        // land in several interface entries.
        List<Class<?>> callbackInterfaces = ClassUtil.getAllInterfaces(callback.getClass());
        for (Class interfaceClass : callbackInterfaces) {
            if (isCallbackInterface(interfaceClass)) {
                Class<? extends Callback> interfaceClaz = (Class<? extends Callback>) interfaceClass;
                for (Channel channel : channels) {
                    CopyOnWriteArraySet<Callback> callbackByChannel = getOrCreateChanneledCallbackContainer(
                        interfaceClaz, channel);
                    callbackByChannel.add(callback);
                }
            }
        }
    }

    /**
     * Returns a copy of every channel that has a set for the interface, including sets now empty,
     * because removals leave empty sets behind. An interface never registered gives an empty list.
     */
    public <T extends Callback> ArrayList<Channel> getAllChannelsForInterface(Class<T> clazz) {
        ConcurrentHashMap<Channel, CopyOnWriteArraySet<Callback>> channelContainer = callbackContainer.get(clazz);
        ArrayList<Channel> channels = new ArrayList<Channel>();
        if(channelContainer!=null) {
            channels.addAll(channelContainer.keySet());
        };
        return channels;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Callback> Set<T> getCallback(Class<T> clazz, List<Channel> channels) {
        ConcurrentHashMap<Channel, CopyOnWriteArraySet<Callback>> channelContainer = callbackContainer.get(clazz);
        Set<T> callbacks = new CopyOnWriteArraySet<T>();

        for (Iterator<Channel> iterator = channels.iterator();
                iterator.hasNext();) {
            Channel channel = iterator.next();
            if (channelContainer == null || channel == null) {
                continue;
            }
            Set<Callback> callbacksByChannel = channelContainer.get(channel);
            if (callbacksByChannel == null) {
                continue;
            }
            for (Iterator iterator1 = callbacksByChannel.iterator();
                    iterator1.hasNext();) {
                Callback callback = (Callback) iterator1.next();
                if (clazz.isInstance(callback)) {
                    if (callback instanceof CallbackReference) {
                        Callback underlyingCallback = ((CallbackReference<?>) callback)
                                .getUnderLyingCallback();
                        if (underlyingCallback == null) {
                            // A reference whose callback is gone is removed from every requested
                            // channel under all its interfaces, so a lookup can change the
                            // container.
                            removeCallback(callback, channels);
                        } else {
                            callbacks.add((T) callback);
                        }
                    } else {
                        callbacks.add((T) callback);
                    }
                }
            }
        }

        return callbacks;
    }

    public <T extends Callback> Set<T> getCallback(Class<T> clazz,
            Channel... channels) {
        return getCallback(clazz, Arrays.asList(channels));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T extends Callback> void removeCallback(T callback, List<Channel> channels) {
        if (callback == null || !(callback instanceof Callback)) {
            return;
        }
        List<Class<?>> callbackInterfaces = ClassUtil.getAllInterfaces(callback.getClass());

        for (Class interfaceClass : callbackInterfaces) {
            if (isCallbackInterface(interfaceClass)) {
                Class<? extends Callback> interfaceClaz =
                        (Class<? extends Callback>) interfaceClass;

                for (Channel channel : channels) {
                    CopyOnWriteArraySet<Callback> callbacksByChannel = getOrCreateChanneledCallbackContainer(
                        interfaceClaz, channel);
                    callbacksByChannel.remove(callback);
                }
            }
        }
    }

    /**
     * Clears only the sets stored under exactly clazz. The same callbacks stay registered under
     * their other interfaces.
     */
    public void removeCallbacks(Class<? extends Callback> clazz, List<Channel> channels) {
        if (clazz == null) {
            return;
        }
        for (Channel channel : channels) {
            CopyOnWriteArraySet<Callback> callbacksByChannel = getOrCreateChanneledCallbackContainer(clazz, channel);
            callbacksByChannel.clear();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T extends Callback> Set<Callback> setCallback(T callback,
            List<Channel> channels) {
        Set<Callback> oldCallbacks = new HashSet<Callback>();
        if (callback == null || !(callback instanceof Callback)) {
            return oldCallbacks;
        }
        List<Class<?>> callbackInterfaces = ClassUtil.getAllInterfaces(callback.getClass());
        for (Class interfaceClass : callbackInterfaces) {
            if (isCallbackInterface(interfaceClass)) {
                Class<? extends Callback> interfaceClaz =
                        (Class<? extends Callback>) interfaceClass;
                ConcurrentHashMap<Channel, CopyOnWriteArraySet<Callback>> channelContainer = getOrCreateChannelContainer(interfaceClaz);
                for (Iterator<Channel> iterator = channels.iterator();
                        iterator.hasNext();) {
                    Channel channel = iterator.next();
                    CopyOnWriteArraySet<Callback> callbacksByChannel =
                            new CopyOnWriteArraySet<Callback>();
                    callbacksByChannel.add(callback);
                    Set<Callback> oldCallbacksByChannel = channelContainer
                            .put(channel, callbacksByChannel);
                    if (oldCallbacksByChannel != null) {
                        oldCallbacksByChannel.remove(callback);
                        oldCallbacks.addAll(oldCallbacksByChannel);
                    }
                }
            }
        }

        // Removes the new callback from the result, so it is never reported as displaced even if
        // it was already registered on some channel.
        oldCallbacks.remove(callback);
        return oldCallbacks;
    }

}
