package galnofen.android.impl.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import galnofen.android.impl.method.MethodRouter;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.pushnotification.OpenPushNotificationCallback;
import galnofen.android.pushnotification.impl.plugin.interfaces.PushNotificationPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared push-notification handling: routes an optional deep link from the payload, then hands the
 * remaining data to the open-notification callback.
 */
abstract class BasePushNotificationPlugin extends BasePlugin 
		implements PushNotificationPlugin {

	private static final Logger LOGGER = new Logger(BasePushNotificationPlugin.class);
	
	
	/**
	 * extract open referrer info from json object and call open referrer api
	 * {@code
	 * {
	 *		"galnofen": {
	 *			"notification": {
	 *				"referrer": "....."
	 *			}
	 *		}
	 * }
	 * }
	 * @param data notification data
	 */
	private void setOpenReferrerApi(JSONObject data) {
		// Any missing level in the path gives null, so a payload without a referrer skips the
		// report entirely.
		String referrer = JsonHelper.traverse(data, "galnofen", "notification", "referrer").asString(null);
		if (referrer != null) {
			try {
				JSONObject parameters = new JSONObject();
				parameters.put("referrer", referrer);
				this.getApiManager().execute("setOpenReferrer", parameters);
			} catch (Exception e) {
				// A failed referrer report is only logged, so the notification is still handled
				// afterwards.
				LOGGER.w("Error reporting open referrer", e);
			}
		}
	}
	
	protected void autoRegister() {
		// Registration happens only when the "auto" envar is true; it defaults to false.
		if (this.shouldAutoRegister()) {
			this.register();
		}
	}

	@Override
	public void handleMessages(JSONObject data) {
		/* android extended besides normal PMIs
		 * {
		 *   "galnofen": {
		 *   	"notification":{
		 *   		"link": "...."
		 *   	}
		 *   }
		 * }
		 */
		String link = JsonHelper.traverse(data, "galnofen", "notification", "link").asString(null);
		if (link != null) {
			try {
				Uri uri = Uri.parse(link);
				if (uri != null) {
					// Only the link is routed here; the payload still reaches the callback below,
					// whether or not routing failed.
					MethodRouter.routePmi(uri, this.getGalnofenServices().getMethodHandlerRegistry());
				}
			} catch (Throwable t) {
				LOGGER.e(t);
			}
		}
		try {
			// The galnofen block and the wakelock id are removed before the copy, so the callback
			// sees only the app's own keys.
			data.remove("galnofen");
			data.remove("android.support.content.wakelockid");
			// The callback gets a fresh copy built from the JSON text, not the mutated original
			// object.
			JSONObject callbackData = new JSONObject(data.toString());
			this.getGalnofenServices().getCallbackCenter().getCallback(OpenPushNotificationCallback.class).onOpenPushNotification(callbackData);
		} catch (JSONException e) {			
			LOGGER.e(e);
		}

	}

	protected void handlePendingIntentFromNotification(Intent intent, Activity activity) {
		// The notification's data arrives as a nested Intent stored under "galnofen+push"; intents
		// without it are ignored.
		if (intent.hasExtra("galnofen+push")) {
			try {
				Intent i = (Intent) intent.getParcelableExtra("galnofen+push");
				LOGGER.d("handle pending intent from notification %s", i);
				JSONObject data = JsonHelper.fromBundle(i.getExtras());
				// The referrer is reported before handleMessages runs, because handleMessages
				// strips the "galnofen" key that holds it.
				this.setOpenReferrerApi(data);
				this.handleMessages(data);
			} catch (Exception e) {
				LOGGER.e("failed to handle pending intent");
			}
		}
	}

	protected boolean shouldAutoRegister() {
		return this.getEnvars().optBoolean("auto", false);
	}
}
