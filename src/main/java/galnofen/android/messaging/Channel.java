package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.cache.ObjectCacheKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * A {@code Channel} object represents a distinct communication channel that an app may use to send messages within the
 * app.
 * <p>
 * A {@code Channel} is associated with a human-readable name and also an identifier that is used by {@link ChannelSource} and
 * {@link ChannelTarget} for targeting within the API. Within a Skynxnet app, the combination of channel ID and the app is unique --
 * meaning each channel is going to be in one-to-one relationship with the channel ID and app information.
 * </p>
 * <p>
 * Since {@code Channel}s are identified uniquely by channel ID, any two {@code Channel} objects with the same ID should be
 * considered the same channel.
 * </p>
 * <p>
 * Apps can define {@code Channel}s using the Presence portion of the application dashboard. Once the {@code Channel}s have been
 * defined, those {@code Channel}s can be used by the app for allowing the App's end-users to perform communication.
 * </p>
 * 
 */
public class Channel {

	private final String channelId;
	private final String name;

	protected Channel(JSONObject json) throws JSONException {
		// Both the ID and name are required; a missing key throws JSONException and no channel is
		// built.
		this.channelId = json.getString("id");
		this.name = json.getString("name");
	}

	/**
	 * Determines whether this Channel is equal to another channel. A channel is defined by its channel ID. Any two
	 * channels that have identical channel ID are considered equal.
	 * 
	 * @param another
	 *            Object an object to be compared with this channel
	 * 
	 * @return True if equal, false otherwise.
	 */
	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}

		// Comparing exact classes means a subclass instance never equals a plain channel with the
		// same ID.
		if (another == null || getClass() != another.getClass()) {
			return false;
		}

		Channel that = (Channel) another;
		// Equality rests on the channel ID alone; two channels with the same ID but different
		// names are equal.
		if (!this.channelId.equals(that.channelId)) {
			return false;
		}

		return true;
	}

	/**
	 * Gets the Channel ID of the channel.
	 * 
	 * @return Unique channel ID of the channel
	 */
	@ObjectCacheKey
	public String getChannelId() {
		return this.channelId;
	}

	/**
	 * Gets the human readable name of the channel
	 * 
	 * @return the human-readable name of the channel
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Obtain the hash code representation of the channel.
	 * 
	 * @return Hash code of the channel ID
	 */
	@Override
	public int hashCode() {
		// Hashes only the ID so that it agrees with equals; the ID is never null after
		// construction.
		return this.channelId.hashCode();
	}

	/**
	 * Create a command for subscribing the channel.
	 * 
	 * @return a {@link SubscribeChannelCommand} for subscribing to this channel.
	 */
	public SubscribeChannelCommand subscribe() {
		// Builds a subscribe command for this channel; the request happens only on execute.
		return new SubscribeChannelCommand(GalnofenInternal.getInstance(), this);
	}

	/**
	 * Create a command for unsubscribing the channel.
	 * 
	 * @return a {@link UnsubscribeChannelCommand} for unsubscribing to this channel.
	 */
	public UnsubscribeChannelCommand unsubscribe() {
		return new UnsubscribeChannelCommand(GalnofenInternal.getInstance(), this);
	}
}
