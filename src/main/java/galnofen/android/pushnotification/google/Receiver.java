/*
 * A broadcast receiver that hands each incoming intent to this package's Service class through
 * startWakefulService.
 */
package galnofen.android.pushnotification.google;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import galnofen.android.impl.util.Logger;
import galnofen.android.pushnotification.impl.WakefulBroadcastReceiver;

public class Receiver extends WakefulBroadcastReceiver {
    
	private static final Logger LOGGER = new Logger(Receiver.class, "GCM");

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The component uses the app's own package name with Service's class name, so the intent
		// is redirected to that service inside the app.
		ComponentName component = new ComponentName(context.getPackageName(), Service.class.getName());
		LOGGER.d("starting service " + component.flattenToString());
		startWakefulService(context, intent.setComponent(component));
		// RESULT_OK is the result code passed on for an ordered broadcast.
		setResultCode(Activity.RESULT_OK);
	}

}
