/*
 * Looks up values in one JSON object taken from jsonObj[jsonKey], falling back to the value stored
 * under defaultKey ("_" unless given) when a key is absent. For {"a":1,"_":0}, map("a") gives 1
 * and map("b") gives 0; without a "_" entry a miss gives null.
 */
package galnofen.android.impl.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class Mappings<T> {
    private static Logger log = Logger.getLogger(Mappings.class);
    private JSONObject mappings = new JSONObject();
    private T defaultMappingValue = null;

    @SuppressWarnings("unchecked")
    public Mappings(JSONObject jsonObj, String jsonKey, String defaultKey) {

        if (jsonObj != null) {
            if (jsonObj.has(jsonKey)) {
                if (!jsonObj.isNull(jsonKey)) {
                    mappings = JsonHelper.mergeJSONObject(mappings,
                            jsonObj.optJSONObject(jsonKey));
                }

                // The default key stays in mappings, so getAllKeys and map return it like any
                // other key.
                if (mappings.has(defaultKey)) {
                    defaultMappingValue = (T) mappings.opt(defaultKey);
                }
            }

        }
    }

    public Mappings(JSONObject jsonObj, String jsonKey) {
        this(jsonObj, jsonKey, "_");
    }

    public Mappings(JSONObject jsonObj) {
        this(jsonObj, "mappings", "_");
    }

    public ArrayList<String> getAllKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        Iterator<String> it = mappings.keys();
        while(it.hasNext()) {
            keys.add(it.next());
        }
        return keys;
    }

    @SuppressWarnings("unchecked")
    public T map(String mappingValue) {
        T mapped = null;
        try {

            if (mappings.has(mappingValue)) {
                // T is erased, so this cast does not check the type; a mismatch surfaces as a
                // ClassCastException where the caller uses the result, outside this try.
                mapped = (T) mappings.opt(mappingValue);

            } else {
                mapped = defaultMappingValue;

            }

        } catch (Exception e) {
            log.e("Error geting mappings", e);
        }

        return mapped;
    }
}
