/*
 * An address bound to a channel. It stores the channel alongside the id and app passed to
 * BaseAddress, and always reports its type as AddressType.Channel.
 */
package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.Channel;

public abstract class ChannelAddress<T extends ChannelAddress> extends BaseAddress<T> {
    private final Channel channel;

    protected ChannelAddress(Channel channel, String id, App app) {
        super(id, app);
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public AddressType getType() {
        return AddressType.Channel;
    }
}
