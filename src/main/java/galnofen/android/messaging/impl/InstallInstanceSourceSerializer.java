package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.serializer.Serializer;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.messaging.InstallationSource;

import org.json.JSONObject;

public class InstallInstanceSourceSerializer
        extends
        BaseAddressSerializer<InstallationSource>
        implements
        Serializer<InstallationSource> {

    /**
     * Deserialize the address.
     * 
     * @param jsonObject
     *            The json object.
     * @param serializerManager
     *            The serializer manager.
     * @param app
     *            The app.
     * @param installId
     *            The install id.
     *
     * @return The installation source.
     * @throws Exception
     *             on error.
     */
    @Override
    public InstallationSource deserializeAddress(JSONObject jsonObject, App app, String installId, SerializerManager serializerManager) throws Exception {
        // The installId parameter is ignored in favour of the "installId" field in the JSON. A
        // missing field throws JSONException. The app is not attached.
        return new InstallIInstanceAddressFactory.InstallationSourceImpl(jsonObject.getString("installId"));
    }

    @Override
    public Class<InstallationSource> getHandlingClass() {
        return InstallationSource.class;
    }

    /**
     * Serialize the installation source.
     * 
     * @param jsonObject
     *            The json object.
     * @param installSource
     *            The installation source.
     * @param serializerManager
     *            The serializer manager.
     *
     * @return The json object.
     * @throws Exception
     *             on error.
     */
    @Override
    public JSONObject serializeAddress(JSONObject jsonObject, InstallationSource installSource, SerializerManager serializerManager)
            throws Exception {
        // The key "installId" must match the one deserializeAddress reads.
        jsonObject.put("installId", installSource.getInstallId());
        return jsonObject;
    }
}
