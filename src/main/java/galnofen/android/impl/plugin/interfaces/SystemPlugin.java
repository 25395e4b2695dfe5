package galnofen.android.impl.plugin.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin that is discovered and loaded without envars of its own; its defaults stand in for
 * missing envars.
 */
public interface SystemPlugin extends Plugin {

    /**
     * May return null, which callers treat as no defaults.
     */
    JSONObject getDefaultEnvars() throws JSONException;
}
