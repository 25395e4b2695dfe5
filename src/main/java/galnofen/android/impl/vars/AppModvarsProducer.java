/*
 * Publishes the app's package name, version name and version code under the "app" modvars key. The
 * values are read once in the constructor, and each refresh returns that same JSONObject, so later
 * changes in the context do not show.
 */
package galnofen.android.impl.vars;

import galnofen.android.impl.GalnofenContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AppModvarsProducer extends ModvarsProducer {
    private final JSONObject values;

    public AppModvarsProducer(final GalnofenContext context) {
        final JSONObject values = new JSONObject();
        try {
            values.put("packageName", context.getPackageName());
            values.put("ver", context.getPackageVersionName());
            values.put("verCode", context.getPackageVersionCode());
        } catch (final JSONException ex) {
            ex.printStackTrace();
        }
        this.values = values;
    }

    @Override
    protected String getName() {
        return "app";
    }

    @Override
    protected JSONObject produce() throws Exception {
        return values;
    }
}
