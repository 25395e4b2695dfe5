package galnofen.android.messaging.impl;

import galnofen.android.messaging.Channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to centralize the logic of converting between JSONObject and Channel
 *
 */
public class ChannelFactory {
    /**
     * Convert from JSOnObject to Channel
     *
     * @param data JSONObject to convert from
     * @return Channel object with data coming from JSONObject
     * @throws JSONException
     */
    public static Channel generateChannel(JSONObject data) throws JSONException {
        // Any missing or malformed field makes the Channel constructor throw JSONException, and
        // that exception is passed on to the caller.
        return new ChannelImpl(data);
    }

    /**
     * Convert a Channel object into JSONObject
     *
     * @param channel Channel object
     * @return a JSONObject representing the Channel object
     * @throws JSONException
     */
    public static JSONObject toJson(Channel channel) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        // Only "id" and "name" are written, so any other channel state is lost on a round trip
        // through this JSON.
        jsonObj.put("id", channel.getChannelId());
        jsonObj.put("name", channel.getName());
        return jsonObj;
    }

    /**
     * Internal implementation of a Channel
     */
    private final static class ChannelImpl extends Channel {
        /**
         * Constructor
         *
         * @param data JSONObject encoded data
         * @throws JSONException
         */
        protected ChannelImpl(JSONObject data) throws JSONException {
            super(data);
        }
    }
}
