/*
 * Tries plugins one after another until one of them can be called. execute() posts work to the
 * plugin context's callback handler. That work asks the selector for the next feature string, such
 * as "name:feature(param)", and passes it to callPlugin. There the string is parsed, the plugin is
 * looked up and checked, and the typed subclass hook is invoked. Any failure calls retryNext(),
 * which runs execute() again with the selector's next entry. When the selector returns null,
 * failedParentListener() ends the chain.
 */
package galnofen.android.impl.mediation;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.plugin.PluginManager;
import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.impl.util.Logger;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class Mediation<T extends Plugin> {

    private static final Logger log = new Logger(Mediation.class);

    protected Selector selector;
    protected PluginManager pluginManager;

    protected Mediation(PluginManager pluginManager, Selector selector) {
        this.selector = selector;
        this.pluginManager = pluginManager;
    }

    // Any Throwable, including a missing or disabled plugin, a failed cast to T, or an exception
    // from the subclass hook, is caught here and turned into a retry with the next candidate.
    protected void callPlugin(String featurePsl) throws ClassCastException {
        try {
            String[] feature = parseFeature(featurePsl);
            Plugin plugin = pluginManager.getPlugin(feature[0]);

            if (plugin == null)
                throw ExceptionManager.newException(GalnofenException.class, "Plugin " + feature[0] + " not found.");
            else if (!plugin.isEnabled())
                throw ExceptionManager.newException(GalnofenException.class, "Plugin " + plugin.getName() + " not enabled.");

            // Only the first two colon-separated parts are used; for "admob:show(top)" the plugin
            // is "admob", the feature is "show" and the param is "top".
            if (feature.length > 1) {
                Map<String, String> params = deserializeFeatureParams(feature[1]);
                String featureMethod = params.containsKey("feature")
                        ? params.get("feature") : null;
                String param = params.containsKey("param")
                        ? params.get("param") : null;

                callPlugin((T) plugin, featureMethod, param);
            } else
                callPlugin((T) plugin, null, null);

        } catch (Throwable ingore) {
            retryNext();
        }
    }

    protected abstract void callPlugin(T plugin, String feature, String param);

    // "show" gives only feature "show". "show(top)" gives feature "show" and param "top". "show(
    // )" gives param "". If ")" comes before "(", the substring throws and the error is logged, so
    // no param is set.
    public Map<String, String> deserializeFeatureParams(String serialized) {
        Map<String, String> result = new HashMap<>();

        if (serialized == null) return result;

        result.put("feature", serialized);

        // The feature keeps the whole string unless both parentheses are present.
        if ((!serialized.contains("(")) || (!serialized.contains(")")))
            return result;

        int start = serialized.indexOf("("), end = serialized.indexOf(")");

        if (start != -1)
            result.put("feature", serialized.substring(0, start));

        try {
            String param = serialized.substring(start + 1, end);

            // update param
            result.put("param",
                    param.trim().length() > 0 ? param.trim() : "");

        } catch (IndexOutOfBoundsException e) {
            log.d(e);
        }

        return result;
    }

    public void execute() {
        pluginManager.getPluginContext().getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                // Each run takes one new entry, so retries move through the selector until it
                // returns null.
                String feature = selector.next();

                log.d("Mediating" + " - " + feature);

                if (feature == null) {
                    failedParentListener();

                } else {
                    try {
                        callPlugin(feature);
                    } catch (Throwable e) {
                        retryNext();
                    }
                }
            }
        });
    }

    protected abstract void failedParentListener();

    // Each part is trimmed, so " admob : show " becomes ["admob", "show"].
    protected String[] parseFeature(String payload) {
        String[] data = payload.split(":");

        for (int i = 0; i < data.length; i++) {
            data[i] = data[i].trim();
        }

        return data;
    }

    protected void retryNext() {
        execute();
    }

    // Unlike execute(), a failure to post is caught here and logged as a warning.
    protected void runOnHandler(Runnable runnable) {
        try {
            pluginManager.getPluginContext().getCallbackHandler().post(runnable);
        } catch (Exception e) {
            log.w(e);
        }
    }
}
