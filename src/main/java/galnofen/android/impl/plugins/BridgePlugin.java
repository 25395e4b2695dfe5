/*
 * Preloaded system plugin whose only work is calling Bridge.init when the plugin is initialised;
 * it declares no default envars of its own.
 */
package galnofen.android.impl.plugins;

import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.BaseSystemPlugin;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.interfaces.SystemPlugin;
import galnofen.bridgehelper.Bridge;

import org.json.JSONException;
import org.json.JSONObject;

@Plugin(version = "1.0", preload = true)
@ChildSafe
public class BridgePlugin extends BaseSystemPlugin  implements galnofen.android.impl.plugin.interfaces.Plugin, SystemPlugin {

	@Override
	public void init() {
		// Init the Galnofen Java Bridge 
		Bridge.init();
	}



	@Override
	public JSONObject getDefaultEnvars() throws JSONException {
		// Null is returned rather than an empty JSONObject, so the plugin defines no default
		// envars.
		return null;
	}
}
