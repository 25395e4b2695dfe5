/*
 * Hands out plugin names one at a time, in the order they were gathered, and each name only once.
 * The pool comes either from every plugin of a given class that the plugin manager knows, or from
 * the keys of a JSON object whose values are positive integers. Each call to next() removes the
 * head of the pool, so the selector is used up after one pass.
 */
package galnofen.android.impl.mediation;

import java.util.ArrayList;
import java.util.Iterator;

import galnofen.android.GalnofenException;
import galnofen.android.impl.plugin.PluginManager;
import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastSelector<T extends Plugin> implements Selector {

    private static final Logger log = new Logger(BroadcastSelector.class);
    private ArrayList<String> pluginsPool = new ArrayList<String>();

    /**
     * If the manager throws while listing plugins, the error is logged and the pool keeps whatever
     * names were added before the failure.
     */
    @SuppressWarnings("unused")
    public BroadcastSelector(PluginManager pluginManager, Class<T> pluginClass) {
        try {
            for (Plugin plugin : pluginManager.getPlugins(pluginClass))
                pluginsPool.add(plugin.getMetadata().getPluginName());
        } catch (GalnofenException e) {
            log.d(e);
        }
    }

    /**
     * A key joins the pool only if its value reads as an integer above zero; for
     * {"a":1,"b":0,"c":"x"} only "a" is kept, and "c" is logged and skipped.
     */
    public BroadcastSelector(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            try {
                if (jsonObject.getInt(key) > 0) pluginsPool.add(key);
            } catch (JSONException e) {
                log.d(e);
            }
        }
    }

    @Override
    public String next() {

        // Once the pool is drained this returns null, which callers treat as having no candidate
        // left.
        if (pluginsPool == null || pluginsPool.size() <= 0)
            return null;

        else return pluginsPool.remove(0);
    }

}
