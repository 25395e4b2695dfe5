/*
 * Holds one named group of variables: a fixed key and a replaceable JSONObject of values, where
 * null means nothing has been produced yet. Each producer and aggregator owns one instance and
 * overwrites its values on refresh, so a caller holding the instance sees later updates.
 */
package galnofen.android.impl.vars;

import org.json.JSONObject;

public class Modvars {
    private JSONObject values = null;
    public final String key;

    public Modvars(final String key, final JSONObject values) {
        this.key = key;
        this.values = values;
    }

    @Override
    public boolean equals(final Object o) {
        // Equality requires the same key plus values that are both null or equal under
        // JSONObject.equals; hashCode combines the same two parts.
        boolean result = true;
        if (this != o) {
            if (!(o instanceof Modvars)) {
                result = false;
            } else {
                final Modvars modvars = (Modvars) o;

                if (!key.equals(modvars.key)) {
                    result = false;
                } else {
                    if (values != null ? !values.equals(modvars.values)
                            : modvars.values != null) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    public JSONObject getValues() {
        return values;
    }

    @Override
    public int hashCode() {
        // key must be non-null here and in equals, or a NullPointerException follows.
        int result = key.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        return result;
    }

    /**
     * Empty means values is null; an object with no fields still counts as non-empty.
     */
    public boolean isEmpty() {
        return values == null;
    }

    public void setValues(final JSONObject values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Modvars{" + "key='" + key + '\'' + ", values=" + values
                + '}';
    }
}
