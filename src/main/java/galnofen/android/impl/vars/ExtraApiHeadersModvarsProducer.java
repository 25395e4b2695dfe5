/*
 * Provides optional extra API header fields under "extraApiHeader". They are loaded by reflection
 * from galnofen.android.impl.DefaultExtraApiHeader through the application class loader. If that
 * class cannot be loaded, instantiated or cast, an empty object is used instead. setEnvarsFp adds
 * to the same object that produce returns.
 */
package galnofen.android.impl.vars;

import android.content.Context;

import galnofen.android.impl.api.ExtraApiHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraApiHeadersModvarsProducer extends ModvarsProducer {

    private final Context context;
    private final JSONObject header;

    public ExtraApiHeadersModvarsProducer(final Context context) {
        this.context = context;
        JSONObject header = new JSONObject();
        try {
            final ExtraApiHeader h = (ExtraApiHeader) context
                    .getApplicationContext().getClassLoader()
                    .loadClass("galnofen.android.impl.DefaultExtraApiHeader")
                    .newInstance();
            // A null result from getExtraApiHeader keeps the empty default object.
            if (h.getExtraApiHeader() != null) {
                header = h.getExtraApiHeader();
            }
        } catch (Exception ex) {
            LOGGER.d("ExtraApiHeader not found.");
        }
        this.header = header;
    }

    @Override
    protected String getName() {
        return "extraApiHeader";
    }

    @Override
    protected JSONObject produce() throws Exception {
        return header;

    }

    /**
     * Mutates the shared header object, so the fingerprint appears in every later refresh.
     */
    public void setEnvarsFp(final JSONObject fp) throws JSONException {
        header.put("envarsFp", fp);

    }

}
