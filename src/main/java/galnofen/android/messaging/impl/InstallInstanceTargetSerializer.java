package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.serializer.Serializer;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.messaging.InstallationTarget;

import org.json.JSONObject;

public class InstallInstanceTargetSerializer
        extends
        BaseAddressSerializer<InstallationTarget>
        implements
        Serializer<InstallationTarget> {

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
     * @return The installation target.
     * @throws Exception
     *             on error.
     */
    @Override
    public InstallationTarget deserializeAddress(JSONObject jsonObject, App app, String installId, SerializerManager serializerManager) throws Exception {
        // Unlike the source serializer, this one attaches the app. The install id still comes from
        // the JSON, not from the parameter.
        return new InstallationTarget(jsonObject.getString("installId")).setApp(app);
    }

    @Override
    public Class<InstallationTarget> getHandlingClass() {
        return InstallationTarget.class;
    }

    /**
     * Serialize the installation target.
     * 
     * @param jsonObject
     *            The json object.
     * @param installationTarget
     *            The installation target.
     * @param serializerManager
     *            The serializer manager.
     *
     * @return The json object.
     * @throws Exception
     *             on error.
     */
    @Override
    public JSONObject serializeAddress(JSONObject jsonObject, InstallationTarget installationTarget, SerializerManager serializerManager)
            throws Exception {
        // The key "installId" must match the one read in deserializeAddress.
        jsonObject.put("installId", installationTarget.getInstallId());
        return jsonObject;
    }
}
