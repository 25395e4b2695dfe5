/*
 * Loads plugins on demand and caches them by name, using PluginDiscovery for metadata and a fresh
 * PluginLoader for each load. Lookup by name checks the cache first, then resolves the metadata,
 * loads the plugin and caches it only if it came back enabled; getPlugins and preloadPlugins both
 * go through that lookup. An envars load or update, or an opt-out change, schedules init on the
 * main thread. init rediscovers plugins, preloads system and preload plugins, and then notifies
 * PluginMangerLifeCycleCallback on the system channel.
 */
package galnofen.android.impl.plugin;

import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;

import galnofen.android.AgeRating;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.OptOutChangeCallback;
import galnofen.android.impl.PluginException;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.module.ModuleManager;
import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.impl.util.Logger;

public class PluginManager implements EnvarsLifecycleCallback, OptOutChangeCallback {

    private static Logger LOGGER = new Logger(PluginManager.class, "PLUGIN");
    /**
     * Maps plugin name to loaded instance. Entries are only ever added here, so a plugin cached
     * before an envars update stays cached across later init calls.
     */
    private HashMap<String, Plugin> pluginCache = new HashMap<String, Plugin>();

    private PluginContext pluginContext;

    private PluginDiscovery pluginDiscovery;

    public PluginManager(final GalnofenContext context, final GalnofenServices services, final GalnofenDiscovery discovery,
            final ModuleManager moduleManager) throws GalnofenException {
        this.pluginContext = new PluginContext(context, services, moduleManager);

        pluginDiscovery = new PluginDiscovery(pluginContext, discovery);

    }

    /**
     * On the main looper thread init runs immediately. Otherwise it is posted to the callback
     * handler, and this method returns before init has run.
     */
    private void initOnUIThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            init();
        } else {
            pluginContext.getCallbackHandler().post(new Runnable() {

                @Override
                public void run() {
                    init();
                }
            });

        }
    }

    /**
     * Builds a new list on each call from cached plugins only, filtered by each plugin's own
     * isEnabled, so plugins never loaded are not included.
     */
    public LinkedList<Plugin> getAllActivePlugin() {
        final LinkedList<Plugin> activePlugin = new LinkedList<Plugin>();
        for (final Plugin plugin : pluginCache.values()) {
            if (plugin.isEnabled()) {
                activePlugin.add(plugin);
            }
        }
        return activePlugin;
    }

    /**
     * Get Plugin by Name
     */
    @SuppressWarnings("unchecked")
    public <T extends Plugin> T getPlugin(final String pluginName) throws PluginException {
        try {
            // Only a cache miss triggers a load; a cached name returns the stored instance without
            // checking again whether it is enabled.
            if (!pluginCache.containsKey(pluginName) && pluginCache.get(pluginName) == null) {

                final PluginMetadata meta = pluginDiscovery.getMetadataByName(pluginName);
                if (meta == null) {
                    throw ExceptionManager.newException(PluginException.class, "Failed " + pluginName + " ");
                }

                @SuppressWarnings("rawtypes")
                final Plugin plugin = getPlugin(meta);
                if (plugin == null) {
                    throw ExceptionManager.newException(PluginException.class, "Failed : " + pluginName + " ");
                } else if (!plugin.isEnabled()) {
                    throw ExceptionManager.newException(PluginException.class, "Failed. Plugin is disabled : " + pluginName
                            + " ");
                } else {
                    pluginCache.put(pluginName, plugin);
                    LOGGER.d("plugin loaded: %s", pluginName);
                }
            }

            return (T) pluginCache.get(pluginName);

        } catch (final Exception e) {
            // Every failure, including the PluginExceptions thrown above, is replaced by a new
            // PluginException with a generic message; the original is only logged at debug level.
            LOGGER.d(e);
            throw ExceptionManager.newException(PluginException.class, "Failed " + pluginName + " ");
        }

    }

    protected <T extends Plugin> T getPlugin(final PluginMetadata meta) {
        // Child-safety checks in the loader apply only when the current age rating is exactly
        // Child.
        final boolean childSafe = pluginContext.getGalnofenContext().getCurrentAgeRating() == AgeRating.Child;
        @SuppressWarnings("unchecked")
        final PluginLoader<T> loader = new PluginLoader<T>(meta, pluginContext, childSafe);
        // The load runs synchronously on the calling thread.
        loader.run();
        if (loader.pluginLoaded()) {
            return loader.getPlugin();
        }
        return null;
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    /**
     * Get All plugin of particular interface/implements.
     */
    public <T extends Plugin> LinkedList<T> getPlugins(final Class<? extends T> pluginInterface) throws GalnofenException {

        // Each match is fetched by name, so results are cached. A plugin that fails to load is
        // logged and skipped, so the list can be shorter than the metadata list, or empty.
        final LinkedList<PluginMetadata> plugins = pluginDiscovery.getPluginsByInterface(pluginInterface);
        final LinkedList<T> loaded = new LinkedList<T>();
        for (final PluginMetadata meta : plugins) {
            try {
                final T plugin = getPlugin(meta.getPluginName());
                if (plugin != null && plugin.isEnabled()) {
                    loaded.add(plugin);
                }
            } catch (final Exception e) {
                LOGGER.d(e);
            }
        }
        return loaded;
    }

    public synchronized void init() {

        try {
            // Discovery runs before preloading so that name lookups see the latest metadata. Only
            // GalnofenException is caught here; other exceptions propagate after the finally block
            // has notified listeners.
            pluginDiscovery.discover();
            preloadPlugins();
        } catch (final GalnofenException e) {
            LOGGER.d(e);
        } finally {
            // always notify the system channel, even on failure
            final Channel systemChannel = pluginContext.getGalnofenServices().getCallbackCenter().getChannelManager().getSystemChannel();
            // The listener is looked up by its interface class on the system channel and is called
            // whether or not discovery succeeded.
            pluginContext.getGalnofenServices().getCallbackCenter()
                    .getCallback(PluginMangerLifeCycleCallback.class, systemChannel).onPluginManagerUpdate();
        }

    }

    @Override
    public synchronized void onEnvarsLoad() {
        initOnUIThread();

    }

    @Override
    public synchronized void onEnvarsUpdate() {
        initOnUIThread();
    }

    @Override
    public void onOptOutChange() {
        // Opt-out changes rerun the same initialization as envars events, but this method is not
        // synchronized.
        initOnUIThread();
    }

    public void preloadPlugins() {
        // System plugins are requested before preload plugins. Each failure is logged and the loop
        // continues, and names already cached are not reloaded.
        for (final PluginMetadata meta : pluginDiscovery.getSystemPlugins()) {
            try {
                getPlugin(meta.getPluginName());
            } catch (final GalnofenException e) {
                LOGGER.d(e);
            }
        }
        for (final PluginMetadata meta : pluginDiscovery.getPreloadPlugins()) {
            try {
                getPlugin(meta.getPluginName());
            } catch (final GalnofenException e) {
                LOGGER.d(e);
            }
        }
    }
}
