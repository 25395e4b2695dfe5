package galnofen.android.messaging;

import galnofen.android.App;
import galnofen.android.messaging.impl.ChannelAddress;

/**
 * The {@code ChannelSource} can be used by an {@link Installation} that subscribe to a {@link Channel} for identifying
 * the sender of a message. The {@code ChannelSource} refers the scenario that the user using the app (the
 * {@link Installation}) sent the message to a particular channel in the name of the sender name. The identifier of a
 * {@code ChannelSource} represents the channel ID.
 * <p>
 * Please note that {@code ChannelSource} can only be used for <strong>identifying the sender of a message</strong>, it
 * cannot be used for targeting a message. To target a message to the same channel by this object, obtain the channel
 * ID using {@link #getIdentifier()} instead.
 * </p>
 * <p>
 * Galnofen does not support having a {@link Channel} as the sender of a message thus this object must be constructed
 * by the SDK itself.
 * </p>
 * 
 */
public class ChannelSource extends ChannelAddress<ChannelSource> implements SourceAddress {

	protected ChannelSource(Channel channel) {
		// A source with no conversation ID or conversation app; it can only identify a sender, not
		// be sent to.
		super(channel, null, null);
	}

	/**
	 * Constructors are protected so only the SDK creates channel sources.
	 */
	protected ChannelSource(Channel channel, String conversationId, App conversationApp) {
		super(channel, conversationId, conversationApp);
	}
}
