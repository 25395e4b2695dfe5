/*
 * Interns channels by name: the first request for a name creates a BaseChannel and later requests
 * return that same object. Callers that key maps by Channel depend on this, because BaseChannel
 * doesn't define its own equality. The default, system and empty channels are created when the
 * manager is constructed.
 */
package galnofen.android.impl.callback;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelManager {

    private static final String CHANNEL_NAME_DEFAULT = "default";
    private static final String CHANNEL_NAME_SYSTEM = "system";
    private static final String CHANNEL_NAME_EMPTY = "empty";

    private final ConcurrentHashMap<String, Channel> channelCache = new ConcurrentHashMap<String, Channel>();

    /**
     * Field initializers run in the order written, so channelCache must be declared above these
     * lines or getChannel would see null.
     */
    private final Channel defaultChannel = getChannel(CHANNEL_NAME_DEFAULT);
    private final Channel systemChannel = getChannel(CHANNEL_NAME_SYSTEM);
    private final Channel emptyChannel = getChannel(CHANNEL_NAME_EMPTY);

    public Channel getChannel(String channelName) {
        if (channelName != null) {
            if (!channelCache.containsKey(channelName)) {
                channelCache.put(channelName, new BaseChannel(channelName));
            }
            return channelCache.get(channelName);
        } else {
            // A null name gives null, and getChannels keeps that null in its list.
            return null;
        }
    }

    public ArrayList<Channel> getChannels() {
        return new ArrayList<Channel>(channelCache.values());
    }

    /**
     * Keeps the given order and any duplicates, one entry per name.
     */
    public ArrayList<Channel> getChannels(String... channelName) {
        ArrayList<Channel> channels = new ArrayList<Channel>();
        for (int i = 0; i < channelName.length; i++) {
            channels.add(getChannel(channelName[i]));
        }
        return channels;
    }

    public Channel getDefaultChannel() {
        return defaultChannel;
    }

    public Channel getEmptyChannel() {
        return emptyChannel;
    }

    public Channel getSystemChannel() {
        return systemChannel;
    }

    public class BaseChannel implements Channel {

        String channelId;

        public BaseChannel(String channelName) {
            this.channelId = channelName;
        }

        @Override
        public String getChannelId() {
            return channelId;
        }
    }

}
