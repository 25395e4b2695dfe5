/*
 * Base for plugins, giving them access to shared services once setPluginContext has run; before
 * that the cached store, envars, API manager and callback center are null. Plugin settings come
 * from the envars namespace in the metadata; for system plugins they are merged with defaults.
 * Those settings drive feature params, enablement and string interpolation. Key-value storage goes
 * through the store, scoped to this plugin, and the task helpers forward to the task runner.
 * Lifecycle hooks are empty so that subclasses override only the ones they need, while init stays
 * abstract.
 */
package galnofen.android.impl.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import galnofen.android.GalnofenException;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.ApiHeader;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.module.ModuleManager;
import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.impl.plugin.interfaces.SystemPlugin;
import galnofen.android.impl.services.Envars;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.task.Task;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.StringInterpolation;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePlugin implements Plugin {
    private final static Logger logger = Logger.getLogger(BasePlugin.class);
    /**
     * Matches a brace-delimited placeholder such as {user}, with no closing brace inside it.
     */
    private static final Pattern formatPattern = Pattern.compile("(\\{[^}]*\\})");

    private Store store;
    private Envars envars;
    private PluginContext pluginContext;
    private PluginMetadata metadata;
    private CallbackCenter callbackCenter;
    private ApiManager apiManager;

    /**
     * Takes the template stored under name in data and replaces each {key} with data's value for
     * that key. Placeholders that are absent from data, or that equal name itself, become empty.
     * Example: data {"msg":"Hi {user}{x}{msg}","user":"Ann"} with name "msg" gives "Hi Ann". An
     * absent or empty template yields "".
     */
    protected String formatString(String name, JSONObject data) {
        String value = "";
        String formatString = data.optString(name, "");
        if (!formatString.equals("")) {
            Matcher matcher = formatPattern.matcher(formatString);
            StringBuffer sb = new StringBuffer();
            int lastEnd = 0;
            while (matcher.find()) {
                String key = matcher.group(1).substring(1, matcher.group(1).length() - 1);
                // Skipping the template's own key stops it from inserting itself. quoteReplacement
                // keeps $ and backslashes in values literal instead of reading them as group
                // references.
                if (!key.equals(name) && data.has(key))
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(data.optString(key, "")));
                else
                    matcher.appendReplacement(sb, "");
                lastEnd = matcher.end();
            }

            // Appends the text after the last placeholder; with no matches lastEnd stays 0 and the
            // whole template is copied.
            sb.append(formatString.substring(lastEnd, formatString.length()));
            value = sb.toString();
        }
        return value;
    }

    protected String get(String key) throws GalnofenException {
        // Passing this plugin to the store scopes the key to it.
        return store.get(key, this);
    }

    public ApiManager getApiManager() {
        return apiManager;
    }

    public CallbackCenter getCallbackCenter() {
        return callbackCenter;
    }

    protected JSONObject getEnvars() {

        // System plugins get their default envars merged with the namespace's envars, and a null
        // result becomes an empty object.
        JSONObject envars = this.envars.getJson(getEnvarsNamespace());
        if (this instanceof SystemPlugin) {
            JSONObject defaultEnvr;
            try {
                defaultEnvr = ((SystemPlugin) this).getDefaultEnvars();
                // Defaults that are null, or whose getter throws JSONException, count as an empty
                // object.
                if (defaultEnvr == null) {
                    defaultEnvr = new JSONObject();
                }
            } catch (JSONException e) {
                defaultEnvr = new JSONObject();
            }
            envars = JsonHelper.mergeJSONObject(defaultEnvr, envars);
        }
        return envars == null ? new JSONObject() : envars;
    }

    @Override
    public String getEnvarsNamespace() {
        return getMetadata().getEnvarsNamespace();
    }

    protected JSONObject getFeatureParams() {
        return getFeatureParams(null);
    }

    /**
     * Returns envars' "featureParams" or, when arg is given, the object reached by traversing it
     * with arg. The result is null when "featureParams" is absent.
     */
    protected JSONObject getFeatureParams(String arg) {
        JSONObject json = getEnvars().optJSONObject("featureParams");
        if (arg != null)
            if (json != null)
                json = JsonHelper.traverse(json, arg).asJSONObject();
            else
                json = null;
        return json;
    }

    /**
     * Builds an interpolation from this plugin's envars, a header holding all modvars, and the
     * context's extra interpolator. Any failure is logged and null is returned, so callers must
     * check for null.
     */
    public StringInterpolation getInterpolation() {
        try {
            ApiHeader header = new ApiHeader();
            header.setModvars(getGalnofenServices().getModvarsManager().getAll());
            return new StringInterpolation(getEnvars(), header.toJson(), getGalnofenContext().getExtraStringInterpolator());
        } catch (Exception e) {
            logger.d(e);
        }
        return null;
    }

    public Logger.LogLevel getLogLevel() {
        return Logger.logLevel;
    }

    @Override
    public PluginMetadata getMetadata() {
        return metadata;
    }

    public ModuleManager getModuleManager() {
        return this.pluginContext.getModuleManager();
    }

    protected GalnofenContext getGalnofenContext() {
        return this.pluginContext.getGalnofenContext();
    }

    protected GalnofenServices getGalnofenServices() {
        return this.pluginContext.getGalnofenServices();
    }

    @Override
    public String getName() {
        return getMetadata().getPluginName();
    }

    @Override
    public String getVersion() {
        return getMetadata().getPluginVersion();
    }

    protected boolean has(String key) {
        return store.get(key, this) != null;
    }

    @Override
    public abstract void init();

    public boolean isDebug() {
        // True when the global log level is Debug or comes after it in LogLevel's declared order.
        return getLogLevel().compareTo(Logger.LogLevel.Debug) >= 0;
    }

    /**
     * A non-system plugin is enabled only if envars exist under its namespace, while a system
     * plugin is enabled without them. Either way, an "enabled" flag in envars can turn it off, and
     * a missing flag counts as true.
     */
    @Override
    public boolean isEnabled() {

        boolean enable = true;
        // Computed for every plugin but used only for non-system ones.
        boolean detected = getGalnofenServices().getEnvars()
                .hasEnvarsWithName(getEnvarsNamespace());

        // All system plugins are enabled by default
        if (this instanceof SystemPlugin) enable = true;
        else enable = detected;

        if (enable) {
            return getEnvars().optBoolean("enabled", true);
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onApplicationCreate(Application application) {
    }

    public boolean onBackPressed(Activity activity) {
        return false;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    protected void remove(String key) {
        // The store's remove is called only for a key whose value is non-null.
        if (has(key))
            store.remove(key, this);
    }

    public void removeTask(String taskName) {
        getGalnofenServices().getTaskrunner().remove(taskName);
    }

    public void removeTask(Task task) {
        getGalnofenServices().getTaskrunner().remove(task);
    }

    /**
     * Instead of throwing, returns false when the task runner fails and logs the exception as an
     * error.
     */
    public boolean runTask(Task task) {
        try {
            getGalnofenServices().getTaskrunner().run(task);
            return true;
        } catch (Exception e) {
            logger.e(e);
            return false;
        }
    }

    protected void save(String key, String value) {
        store.save(key, value, this);
    }

    @Override
    public void setMetadata(PluginMetadata pluginMetadata) {
        this.metadata = pluginMetadata;
    }

    @Override
    public void setPluginContext(PluginContext pluginContext) {
        // Must run before any method that uses the store, envars, API manager or callback center,
        // since they are cached here from the context's services.
        this.pluginContext = pluginContext;
        this.store = pluginContext.getStore();
        this.envars = pluginContext.getEnvars();
        this.apiManager = pluginContext.getApiManager();
        this.callbackCenter = pluginContext.getGalnofenServices().getCallbackCenter();
    }
}
