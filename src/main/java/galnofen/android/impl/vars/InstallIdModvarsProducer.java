/*
 * Exposes a fixed install identifier, given at construction, as {"installId": id} under the
 * "installId" key. A null id yields an empty object, because put with null removes the key.
 */
package galnofen.android.impl.vars;

import org.json.JSONObject;

public class InstallIdModvarsProducer extends ModvarsProducer {

    private final String installId;

    public InstallIdModvarsProducer(final String installId) {
        this.installId = installId;
    }

    @Override
    protected String getName() {
        return "installId";
    }

    @Override
    protected JSONObject produce() throws Exception {
        final JSONObject installJson = new JSONObject();
        installJson.put("installId", installId);
        return installJson;
    }
}
