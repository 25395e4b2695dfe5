package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.serializer.Serializer;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.ChannelSource;

import org.json.JSONObject;

public class ChannelSourceSerializer
        extends BaseAddressSerializer<ChannelSource>
        implements Serializer<ChannelSource> {

    /**
     * Deserialize the channel source.
     */
    @Override
    public ChannelSource deserializeAddress(JSONObject jsonObject, App app, String installId, SerializerManager serializerManager) throws Exception {
        // The app and installId arguments are ignored here. The result carries only the channel,
        // nested under the "channel" key.
        return new ChannelAddressFactory.ChannelSourceImpl(
                serializerManager.deserialize(Channel.class, jsonObject.getJSONObject("channel")));
    }

    /**
     * Get the handling type.
     * 
     * @return the handling type.
     */
    @Override
    public Class<ChannelSource> getHandlingClass() {
        return ChannelSource.class;
    }

    /**
     * Serialize the channel source.
     * 
     * @param jsonObject
     *            The json object.
     * @param channelSource
     *            The channel source.
     * @param serializerManager
     *            The serializer manager.
     *
     * @return The json object representing the ChannelSource.
     * @throws Exception
     *             on error.
     */
    @Override
    public JSONObject serializeAddress(JSONObject jsonObject, ChannelSource channelSource, SerializerManager serializerManager)
            throws Exception {

        // The "channel" key must match the one deserializeAddress reads back.
        jsonObject.put("channel", serializerManager.serialize(Channel.class, channelSource.getChannel()));
        return jsonObject;
    }
}
