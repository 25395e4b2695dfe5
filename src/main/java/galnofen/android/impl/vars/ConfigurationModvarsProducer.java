/*
 * Builds a new object on each call, holding only the configured app id.
 */
package galnofen.android.impl.vars;

import galnofen.android.Configuration;

import org.json.JSONObject;

/**
 * Exposes the app id of the app configuration; the app secret is never included.
 */
public class ConfigurationModvarsProducer extends ModvarsProducer {

    private final Configuration configuration;

    public ConfigurationModvarsProducer(final Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected String getName() {
        return "configuration";
    }

    @Override
    protected JSONObject produce() throws Exception {
        final JSONObject values = new JSONObject();
        // With org.json, putting a null app id removes the key, which leaves an empty object.
        values.put("appId", configuration.getAppId());
        return values;
    }
}
