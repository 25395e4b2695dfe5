/*
 * Tracks whether the screen is on by listening for screen on/off broadcasts on the application
 * context. Each change is forwarded to ScreenStatusChangeCallback on the default and system
 * channels. The constructor joins the system callback channel and registers the receiver at once,
 * so the services' CallbackCenter must already be set. The activity-lifecycle methods are empty.
 */
package galnofen.android.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.ScreenStatusChangeCallback;

public class ScreenStatusHandler implements ActivityLifecycleCallback {
	GalnofenContext galnofenContext;
	/**
	 * Starts false and changes only when a screen broadcast arrives, so it does not reflect the
	 * state before the first event.
	 */
	boolean isScreenOn = false;
	GalnofenServices galnofenServices;
	private BroadcastReceiver broadcastReceiver;
	
	public ScreenStatusHandler(GalnofenContext galnofenContext, GalnofenServices services) {
		this.galnofenContext = galnofenContext;
		this.galnofenServices = services;
		galnofenServices.getCallbackCenter().addCallbackToSystemChannel(this);
		registerReceiver();
	}
	
	private void onScreenStatusChange() {
		CallbackCenter callbackCenter = galnofenServices.getCallbackCenter();
		ScreenStatusChangeCallback callback =
			callbackCenter.getCallback(ScreenStatusChangeCallback.class, 
									   callbackCenter.getChannelManager().getDefaultChannel(), 
									   callbackCenter.getChannelManager().getSystemChannel());
		
		callback.onScreenStatusChange(isScreenOn);
    }
	
	public boolean isScreenOn() {
		return isScreenOn;
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int responseCode, Intent data) {
		
	}

	@Override
	public boolean onBackPressed(Activity activity) {
		return false;
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		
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
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onStart(Activity activity) {
		
	}

	@Override
	public void onStop(Activity activity) {
		
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The receiver is created once and reused, so unregisterReceiver() followed by
		// registerReceiver() re-registers the same object.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
						isScreenOn = true;
					}
					
					if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
						isScreenOn = false;
					}
					// Runs for every matching broadcast, even if the state did not change, so
					// listeners may see repeated values.
					onScreenStatusChange();
				}
			};
		}
		
		// Registered on the application context, so it outlives individual activities until
		// unregisterReceiver() is called.
		galnofenContext.getContext().getApplicationContext().registerReceiver(broadcastReceiver, filter);
	}
	
	public void unregisterReceiver() {
		if (broadcastReceiver != null) {
			galnofenContext.getContext().getApplicationContext().unregisterReceiver(broadcastReceiver);
		}
	}

}
