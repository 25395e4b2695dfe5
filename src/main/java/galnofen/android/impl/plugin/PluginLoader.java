/*
 * Creates one plugin from its metadata by calling the plugin class's no-argument constructor, then
 * hands it the shared context and the metadata. It checks the age rating, and if the envars enable
 * the plugin it calls init and stores the result. run only calls load, so the load happens on
 * whatever thread calls run; pluginLoaded and getPlugin report the outcome afterwards. Failures
 * are caught and logged inside load, so a failed or disabled plugin leaves isDone false instead of
 * throwing.
 */
package galnofen.android.impl.plugin;

import galnofen.android.AgeRatingException;
import galnofen.android.Callback;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.PluginException;
import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.impl.plugin.interfaces.SystemPlugin;
import galnofen.android.impl.services.Envars;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginLoader<T extends Plugin> implements Runnable {

    private static Logger log = new Logger(PluginLoader.class);
    private final PluginContext context;
    private final PluginMetadata metadata;
    /**
     * Becomes true only after init returns and the plugin is stored; it stays false on any
     * failure, on an age-rating refusal or when the plugin is disabled.
     */
    private boolean isDone;
    private T plugin;
    /**
     * When true, the plugin must be marked child safe, and every class in its required list must
     * be resolvable.
     */
    private boolean childSafeRequired;


    @SuppressWarnings("unchecked")
    public PluginLoader(final PluginMetadata metadata, final PluginContext pluginContext, final boolean childSafeRequired) {
        this.metadata = metadata;
        this.context = pluginContext;
        this.childSafeRequired = childSafeRequired;
    }

    /**
     * Normally returns the JSON stored under the plugin's envars namespace. A SystemPlugin with no
     * JSON in that namespace falls back to its own defaults. The result is never null: a missing
     * or unparseable default becomes an empty JSONObject.
     */
    private JSONObject getPluginEnvars(final Plugin plugin) {
        final Envars envars = this.context.getEnvars();
        JSONObject json = envars.getJson(plugin.getMetadata().getEnvarsNamespace());

        if (!envars.hasJson(plugin.getMetadata().getEnvarsNamespace()) && plugin instanceof SystemPlugin) {
            json = null;
            try {
                json = ((SystemPlugin) plugin).getDefaultEnvars();
            } catch (final JSONException e) {
                // no default envars; an empty object is used instead
            }
        }
        return json == null ? new JSONObject() : json;
    }

    private void load() {
        try {
            // A missing or non-public no-argument constructor, or an exception thrown from it,
            // lands in the Throwable catch below and is logged as a warning.
            final Object ins = metadata.getPluginClass().getConstructor().newInstance();

            if (Plugin.class.isInstance(ins)) {
                final Plugin plugin = (Plugin) ins;
                plugin.setPluginContext(context);
                plugin.setMetadata(metadata);

                boolean allowedLoad = true;

                // Example: a plugin marked child safe that lists a required class absent from the
                // classpath sets allowedLoad to false at that class, stops checking the rest, and
                // triggers the AgeRatingException below.
                if (childSafeRequired) {
                    allowedLoad = metadata.isChildSafe();
                    if (allowedLoad && metadata.getRequiredChildSafeClasses() != null) {
                        for (final String className : metadata.getRequiredChildSafeClasses()) {
                            try {
                                // This only probes whether the class exists; Class.forName also
                                // runs that class's static initializers.
                                Class.forName(className);
                            } catch (final ClassNotFoundException e) {
                                allowedLoad = false;
                                break;
                            }
                        }
                    }
                }

                // The exception is thrown inside the try, so it is only logged at debug level, and
                // the caller just sees pluginLoaded return false.
                if (!allowedLoad) {
                    throw ExceptionManager.newException(AgeRatingException.class, metadata.getPluginName()
                            + " cannot be loaded. Required age rating is not met.");
                }
                // A disabled plugin is dropped silently: no exception, no stored plugin, and
                // isDone stays false.
                if (isPluginEnabled(plugin)) {
                    plugin.init();
                    // Registration happens after init, so a plugin whose init throws is never
                    // added to the system channel.
                    if (plugin instanceof Callback) {
                        // auto add to system channel
                        context.getGalnofenServices().getCallbackCenter()
                                .addCallback((Callback) plugin, context.getGalnofenServices().getCallbackCenter().getChannelManager()
                                        .getSystemChannel());

                    }
                    // The cast is unchecked, so a wrong T only fails where the caller uses the
                    // returned value.
                    this.plugin = (T) plugin;
                    isDone = true;
                }

            } else {
                throw ExceptionManager.newException(PluginException.class, "Plugin is not a subclass of interface "
                        + Plugin.class.getName());
            }

        } catch (AgeRatingException e) {
            // Age-rating refusals are expected and logged at debug level; any other failure is
            // logged as a warning.
            log.d("Error during instantiating plugins", e);
        } catch (Throwable e) {
            log.w("Error during instantiating plugins", e);
        }

    }

    public T getPlugin() {
        return plugin;
    }

    /**
     * Example: a non-system plugin with no envars under its namespace returns false. A
     * SystemPlugin with configuration {} returns true, because a missing "enabled" key defaults to
     * true.
     */
    public boolean isPluginEnabled(final Plugin plugin) {
        final boolean envarsDefined = context.getEnvars().hasEnvarsWithName(plugin.getMetadata().getEnvarsNamespace());

        if (plugin instanceof SystemPlugin || envarsDefined) {
            final JSONObject pluginConf = getPluginEnvars(plugin);

            return pluginConf.optBoolean("enabled", true);
        }
        return false;
    }

    public boolean pluginLoaded() {
        return isDone;
    }

    @Override
    public void run() {
        load();
    }
}
