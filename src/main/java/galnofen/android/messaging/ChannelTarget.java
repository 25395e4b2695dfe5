package galnofen.android.messaging;

import galnofen.android.App;
import galnofen.android.messaging.impl.ChannelAddress;

/**
 * The {@code ChannelTarget} can be used by an {@link Installation} that subscribe to a {@link Channel} for targeting
 * a message. The {@code ChannelTarget} refers the scenario that the user using the app (the {@link Installation})
 * would like to send the message to a particular channel. The identifier of a {@code ChannelTarget} represents the
 * channel ID.
 * <p>
 * The object is also used for identifying the implicit target of an incoming message in cases where the source of the
 * message is an {@link Installation} and that that installation sent the message to a particular channel - meaning that
 * the message is identifiable by the channel.
 * </p>
 * <p>
 * To obtain the {@link Channel} object, call {@link #getChannel()}.
 * </p>
 * 
 */
public class ChannelTarget extends ChannelAddress<ChannelTarget> implements TargetAddress, SendableAddress {

	public ChannelTarget(Channel channel) {
		// A channel target with no conversation ID or conversation app; it is both a target and a
		// sendable address.
		super(channel, null, null);
	}

	public ChannelTarget(Channel channel, String conversationId, App conversationApp) {
		super(channel, conversationId, conversationApp);
	}
}
