/*
 * Adapts ChannelFactory's JSON conversion to the Serializer interface, so that the serializer
 * manager can turn Channel objects into JSON and back without consulting the manager argument.
 */
package galnofen.android.messaging.impl;

import galnofen.android.impl.serializer.Serializer;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.messaging.Channel;

import org.json.JSONObject;

public class ChannelSerializer implements Serializer<Channel> {
    @Override
    public Channel deserialize(JSONObject jsonObject, SerializerManager serializerManager)
            throws Exception {
        return ChannelFactory.generateChannel(jsonObject);
    }

    @Override
    public Class<Channel> getHandlingClass() {
        return Channel.class;
    }

    @Override
    public JSONObject serialize(Channel channel, SerializerManager serializerManager)
            throws Exception {
        // Only the id and name keys are written, so deserialize rebuilds a Channel from just those
        // two values.
        return ChannelFactory.toJson(channel);
    }
}
