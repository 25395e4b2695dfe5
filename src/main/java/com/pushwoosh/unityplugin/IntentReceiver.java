/*
 * Pre-handles an incoming broadcast through PushManagerImpl. When that returns a message bundle,
 * it opens MessageActivity with the bundle and passes the bundle as JSON to PushwooshProxy. It
 * then schedules postHandlePush for 500 ms later.
 */
package com.pushwoosh.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pushwoosh.MessageActivity;
import com.pushwoosh.internal.PushManagerImpl;

public class IntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if(intent == null)
			return;
		
		Bundle message = PushManagerImpl.preHandlePush(context, intent);
		if(message != null) {
			Intent launchIntent = new Intent(context, MessageActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
			// Context rather than from an Activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.putExtras(message);
			context.startActivity(launchIntent);
			
			String jsonString = PushManagerImpl.bundleToJSON(message).toString();
			PushwooshProxy.onPushReceiveEvent(jsonString);
			
			// new Handler() binds to the looper of the thread running onReceive, so postHandlePush
			// runs later on that same thread.
			new Handler().postDelayed(new Runnable() {
				public void run() { PushManagerImpl.postHandlePush(context, intent); }
			}, 500);
		}
	}
}
