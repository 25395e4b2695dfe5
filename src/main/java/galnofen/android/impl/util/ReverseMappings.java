/*
 * Finds every key of the JSON object under jsonKey whose value equals a given value, the inverse
 * of Mappings.map. Several keys may share a value, so results are lists, in the JSON object's key
 * order.
 */
package galnofen.android.impl.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ReverseMappings {
    private JSONObject mappings = new JSONObject();

    public ReverseMappings(JSONObject jsonObj, String jsonKey,
            String defaultKey) {

        if (jsonObj != null) {
            if (jsonObj.has(jsonKey)) {
                if (!jsonObj.isNull(jsonKey)) {
                    mappings = JsonHelper.mergeJSONObject(mappings,
                            jsonObj.optJSONObject(jsonKey));
                }
            }

        }

    }

    public ReverseMappings(JSONObject jsonObj, String jsonKey) {
        this(jsonObj, jsonKey, "_");
    }

    public ReverseMappings(JSONObject jsonObj) {
        this(jsonObj, "mappings", "_");
    }

    public ArrayList<String> reverseMap(Object mappedValue) {
        return reverseMap(mappedValue, null);
    }

    public ArrayList<String> reverseMap(Object mappedValue,
            ArrayList<String> or) {
        ArrayList<String> ret = new ArrayList<String>();
        Iterator<String> it = mappings.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Matching uses the stored value's equals, so types must agree: a stored Integer 1
            // does not equal a Long 1.
            if (mappings.opt(key).equals(mappedValue)) {
                ret.add(key);
            }
        }
        // No match returns or, which is null for the one-argument overload, never an empty list.
        if (ret.isEmpty()) {
            return or;
        } else {
            return ret;
        }
    }
}
