package galnofen.android.messaging.impl.regulators;

import java.util.ArrayList;

import galnofen.android.impl.NetworkStatus;
import galnofen.android.impl.UpdateNetworkStatusCallback;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.util.regulator.ApiObjectCacheRegulator;
import galnofen.android.impl.util.regulator.Collector;
import galnofen.android.impl.util.regulator.CollectorListener;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.impl.ChannelStore;

import org.json.JSONObject;

/**
 * Regulates channel lookups by channel ID, serving cached or stored channels and requesting the
 * rest from the API.
 */
public class ChannelRegulator 
extends ApiObjectCacheRegulator<String, Channel>
implements UpdateNetworkStatusCallback {

	private NetworkStatus networkStatus; 
	private final ChannelStore channelStore;

	public ChannelRegulator(ApiManager apiManager, ObjectCache objectCache,
			ChannelStore channelStore) {
		super(apiManager, objectCache, Channel.class);
		this.channelStore = channelStore;
	}

	@Override
	protected void execute(ArrayList<String> keysNeeded,
			Collector<String, Channel> collector) throws Exception {

		// When offline, get data from ChannelStore for each channelId
		
		ArrayList<Channel> channels = new ArrayList<Channel>();
		// A null status means no update has arrived yet, so the store is only consulted once the
		// status reports offline.
		if (networkStatus != null && !networkStatus.isOnline()) {
            for(String channelId : keysNeeded) {
				Channel channel = channelStore.getChannel(channelId);
				// Channels absent from the store are skipped here and stay in the missing list
				// below.
				if (channel != null) {
					channels.add(channel);
				}
			}
		}
		// Fill in local collector if any
		report(channels);
		
		// Fill in API request for missing stuff
		ArrayList<String> channelIdsMissing = collector.getListOfKeysMissing();
		// One API request per missing ID; when every key was found, no request is made.
		for (String channelId : channelIdsMissing) {
			// Lookup this channel
			JSONObject params = new JSONObject();
			params.put("channelId", channelId);
			apiManager.execute("ekhoFindChannel", params);
		}
	}

	/**
	 * Asks the regulator to find the channel with the given ID.
	 * @param channelId the channel ID required
	 * @param listener receives the found channel
	 */
	public void findChannelByChannelId(String channelId, CollectorListener<String, Channel> listener) throws Exception {
		ArrayList<String> keyStrings = new ArrayList<String>(1);
		keyStrings.add(channelId);
		
		// The listener receives the result for this single key through the regulator's collector.
		regulatesApi(keyStrings, listener);
	}

	@Override
	public String getKey(Channel object) {
		// Channels are keyed by channel ID, matching the keys passed to findChannelByChannelId.
		return object.getChannelId();
	}

	// ==================================================================================
	// Implements UpdateNetworkStatusCallback
	// ==================================================================================
	
	@Override
	public void onUpdateNetworkStatus(NetworkStatus networkStatus) {
		// Consulted on the next execute call; it does not affect requests already sent.
		this.networkStatus = networkStatus;
	}

}
