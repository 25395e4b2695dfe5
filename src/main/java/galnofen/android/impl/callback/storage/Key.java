/*
 * Identifies a stored item by a short generated id and the name of the storage that issued it, and
 * carries that pair in a JSON cargo under one reserved object keyed by issuer.
 */
package galnofen.android.impl.callback.storage;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.UUIDGenerator;

import org.json.JSONException;
import org.json.JSONObject;

public class Key {

    private static final String STORAGECARGOKEY = "galnofen:sdk:storage";

    public final String id;
    public final String issuer;

    public Key(String issuer) {
        this.issuer = issuer;
        id = UUIDGenerator.generateShortUUID();
    }

    public Key(JSONObject cargo, String issuer) throws JSONException {
        // Reading the key also removes it from the cargo, so a cargo yields a given issuer's key
        // only once; a missing object or entry throws JSONException.
        id = cargo.getJSONObject(STORAGECARGOKEY).getString(issuer);
        cargo.getJSONObject(STORAGECARGOKEY).remove(issuer);
        this.issuer = issuer;
    }

    public void bindKeyToCargo(JSONObject cargo) throws JSONException, GalnofenException {
        JSONObject storage = null;
        if (cargo.has(STORAGECARGOKEY) == false) {
            cargo.put(STORAGECARGOKEY, new JSONObject());
        }
        storage = cargo.getJSONObject(STORAGECARGOKEY);
        // A cargo can hold only one key per issuer.
        if (storage.has(issuer)) {
            throw ExceptionManager.newException(GalnofenException.class, "Issuer already exists in cargo : " + issuer);
        }
        storage.put(issuer, id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Key key = (Key) o;

        // Equality and hashCode use id only; issuer is ignored.
        if (!id.equals(key.id)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
