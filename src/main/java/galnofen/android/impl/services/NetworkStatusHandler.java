/*
 * Tracks whether the device is online and tells registered callbacks when that changes. A
 * connectivity broadcast receiver is registered while at least one activity exists, counted
 * through onCreate and onDestroy. Each broadcast refreshes the shared NetworkStatus and, once
 * GalnofenInternal is ready, notifies an UpdateNetworkStatusCallback on the system channel and a
 * DetectNetworkConnectivityChangeCallback on the default channel. The first notification is always
 * sent; later ones go out only when the online flag flips. Callbacks added later get the current
 * status at once through onCallbackAdd.
 */
package galnofen.android.impl.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import galnofen.android.Callback;
import galnofen.android.DetectNetworkConnectivityChangeCallback;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.NetworkStatus;
import galnofen.android.impl.UpdateNetworkStatusCallback;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;
import galnofen.android.impl.util.Logger;

public class NetworkStatusHandler implements CallbackChangeCallback, ActivityLifecycleCallback {
	
	private static final Logger log = new Logger(NetworkStatusHandler.class);
	
	private Context context;
	private NetworkStatus networkStatus;
	private IntentFilter filter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Counts activities created and not yet destroyed. The receiver is registered when the count
     * goes from 0 to 1 and unregistered when it goes from 1 to 0.
     */
    private int activityCount = 0;
    
    /**
     * Holds the online flag from the last notification. It stays null until the first one is sent,
     * which forces that first notification whatever the current value.
     */
    private Boolean lastIsOnline = null; 
	public NetworkStatusHandler(Context context ) {
		this.context = context;
		networkStatus = new NetworkStatus(context);
	}
	
	/**
	 * While GalnofenInternal is not ready, nothing is sent and lastIsOnline stays unchanged, so
	 * the first broadcast after readiness counts as the initial one. Any exception, for example
	 * from the callback lookup, is only logged.
	 */
	private void broadcastNetworkStatus() {
		try {
			if (GalnofenInternal.isReady()) {
				CallbackCenter callbackCenter = GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter();
				if (lastIsOnline == null) {
					lastIsOnline = networkStatus.isOnline();
					callbackCenter.getCallback(UpdateNetworkStatusCallback.class, callbackCenter.getChannelManager().getSystemChannel()).onUpdateNetworkStatus(networkStatus);
					callbackCenter.getCallback(DetectNetworkConnectivityChangeCallback.class, callbackCenter.getChannelManager().getDefaultChannel()).onDetectNetworkConnectivityChange(networkStatus.isOnline());
				} else if (lastIsOnline != networkStatus.isOnline()) {
					// Reached only when the flag differs from the last one sent. If the last sent
					// value was true, a broadcast reporting false notifies both callbacks, and a
					// second false broadcast sends nothing.
					lastIsOnline = networkStatus.isOnline();
					callbackCenter.getCallback(UpdateNetworkStatusCallback.class, callbackCenter.getChannelManager().getSystemChannel()).onUpdateNetworkStatus(networkStatus);
					callbackCenter.getCallback(DetectNetworkConnectivityChangeCallback.class, callbackCenter.getChannelManager().getDefaultChannel()).onDetectNetworkConnectivityChange(networkStatus.isOnline());
				}
			} 
		} catch (Exception e) {
			log.d(e);
		}
		
	}
    private void onReceive() {
		// The status is refreshed before broadcasting so that the comparison uses the new state.
		networkStatus.update();
		broadcastNetworkStatus();
    }
     
    public NetworkStatus getNetworkStatus() {
    	return this.networkStatus;
    }
    
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
	}

	@Override
	public boolean onBackPressed(Activity activity) {
		return false;
	}

	@Override
	public void onCallbackAdd(Callback callback) {
		// Gives a newly added status callback the current snapshot without waiting for the next
		// connectivity change. Other callback types are ignored.
		if (callback instanceof UpdateNetworkStatusCallback) {
			((UpdateNetworkStatusCallback)callback).onUpdateNetworkStatus(this.getNetworkStatus());
		}
	}

	@Override
	public void onCallbackRemove(Callback callback) {
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		// The post-increment compares the old count, so only the first activity registers the
		// receiver.
		if (activityCount++ == 0) {
			registerReceiver();
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		// The positive check stops an unmatched onDestroy from driving the count below zero. Only
		// the last destroy unregisters the receiver.
		if (activityCount > 0 && --activityCount == 0) {
			unregisterReceiver();
		}
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onSaveInstanceState(Bundle storage) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}
	
	public void registerReceiver() {
		// The receiver and filter are built once and reused until unregisterReceiver clears them.
		if (this.broadcastReceiver == null) {
			filter = new IntentFilter();
		    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		    this.broadcastReceiver = new BroadcastReceiver() {  
				@Override
		        public void onReceive(Context c, Intent intent) {
					if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						NetworkStatusHandler.this.onReceive();
					}
		        } 
		    };
		}
		context.registerReceiver(this.broadcastReceiver, filter);
	}
	
	public void unregisterReceiver() {
		if (this.broadcastReceiver != null) {
			context.unregisterReceiver(this.broadcastReceiver);
			// Cleared so that a later registerReceiver builds a fresh receiver. A second call
			// without a register in between does nothing.
			this.broadcastReceiver = null;
		}
	}
}
