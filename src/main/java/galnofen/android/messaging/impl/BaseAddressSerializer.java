/*
 * A template for turning addresses into JSON and back. The fields shared by all addresses ("ty",
 * "installId", "app") are handled here, and subclasses read and write their type-specific fields
 * through the two abstract hooks. The app is converted through the serializer manager as a nested
 * object.
 */
package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.serializer.Serializer;
import galnofen.android.impl.serializer.SerializerManager;

import org.json.JSONObject;

public abstract class BaseAddressSerializer<T extends BaseAddress> implements Serializer<T> {

    @Override
    public T deserialize(JSONObject data, SerializerManager serializerManager) throws Exception {
        App app = null;
        if (data.has("app")) {
            // The app is deserialized only when an "app" key exists; otherwise it stays null.
            app = serializerManager.deserialize(App.class, data.getJSONObject("app"));
        }
        // The fallback is null, so a missing key leaves the install id null rather than empty.
        String installId = data.optString("installId", null);

        T address = deserializeAddress(data, app, installId, serializerManager);
        // The app and install id are set after the subclass builds the address, so they override
        // whatever the subclass assigned.
        address.setApp(app);
        address.setInstallId(installId);
        return address;
    }

    public abstract T deserializeAddress(JSONObject data, App app, String installId, SerializerManager serializerManager) throws Exception;

    @Override
    public JSONObject serialize(T object, SerializerManager serializerManager) throws Exception {
        JSONObject result = new JSONObject();

        // An address type with no table entry is written as an empty "ty" string.
        result.put("ty", AddressTypeUtil.type2Name(object.getType()));
        // In `org.json`, putting a null value removes the key, so a null install id leaves
        // "installId" out of the result.
        result.put("installId", object.getInstallId());
        App app = object.getApp();
        if (app != null) {
            result.put("app", serializerManager.serialize(App.class, app));
        }

        // The subclass receives the partly filled object and returns the final JSON.
        return serializeAddress(result, object, serializerManager);
    }

    public abstract JSONObject serializeAddress(JSONObject result, T object, SerializerManager serializerManager) throws Exception;

}
