package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.serializer.Serializer;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.ChannelTarget;

import org.json.JSONObject;

public class ChannelTargetSerializer
        extends
        BaseAddressSerializer<ChannelTarget>
        implements
        Serializer<ChannelTarget> {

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
     * @return The channel target.
     * @throws Exception
     *             on error.
     */
    @Override
    public ChannelTarget deserializeAddress(JSONObject jsonObject, App app, String installId, SerializerManager serializerManager) throws Exception {
        // Only the channel is restored from the "channel" key. The app and installId arguments
        // play no part in the result.
        Channel channel = serializerManager.deserialize(Channel.class,
                jsonObject.getJSONObject("channel"));
        // The target is built from the channel alone.
        return new ChannelTarget(channel);
    }

    @Override
    public Class<ChannelTarget> getHandlingClass() {
        return ChannelTarget.class;
    }

    /**
     * Serialize the channel target.
     * 
     * @param jsonObject
     *            The json object.
     * @param channelTarget
     *            The channel target.
     * @param serializerManager
     *            The serializer manager.
     *
     * @return The json object.
     * @throws Exception
     *             on error.
     */
    @Override
    public JSONObject serializeAddress(JSONObject jsonObject, ChannelTarget channelTarget, SerializerManager serializerManager)
            throws Exception {
        // The "channel" key has to match the one deserializeAddress reads.
        jsonObject.put("channel", serializerManager.serialize(Channel.class, channelTarget.getChannel()));
        return jsonObject;
    }
}
