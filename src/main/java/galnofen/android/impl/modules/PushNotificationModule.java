/*
 * Relays push registration between the first registered push plugin and the server API. boot
 * caches the store, checklist and callback center, adds the module to the system channel,
 * registers three API handlers, and resends the stored token and platform through "setPushToken"
 * when the checklist has that task and it is not finished. A successful registration result saves
 * platform and token, resets that task and sends them; an unregistration result sends
 * "unsetPushToken". register, unregister and getRegistrationId delegate to the plugin.
 */
package galnofen.android.impl.modules;

import galnofen.android.GalnofenException;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.ApiHandlerRegistry;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.module.BaseModule;
import galnofen.android.impl.services.CheckList;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;
import galnofen.android.pushnotification.PushNotificationServiceProvider;
import galnofen.android.pushnotification.RegisterPushNotificationCallback;
import galnofen.android.pushnotification.UnregisterPushNotificationCallback;
import galnofen.android.pushnotification.impl.api.handlers.SetOpenReferrerApiHandler;
import galnofen.android.pushnotification.impl.api.handlers.SetPushTokenApiHandler;
import galnofen.android.pushnotification.impl.api.handlers.UnSetPushTokenApiHandler;
import galnofen.android.pushnotification.impl.plugin.interfaces.PushNotificationPlugin;

import org.json.JSONObject;

public class PushNotificationModule extends BaseModule implements
		RegisterPushNotificationCallback, UnregisterPushNotificationCallback {
	private static final Logger LOGGER = new Logger(PushNotificationModule.class);
	private static final String SETOPENREFERRER_TASKKEY = "setOpenReferrer";
	private static final String SETPUSHTOKEN_TASKKEY = "setPushToken";
	/**
	 * Set in boot and null before it, so the callbacks and setPushTokenApi need boot to have run.
	 */
	private Store store;
	private CheckList checkList;
	private CallbackCenter callbackCenter;
	 
	/**
	 * Uses the first registered PushNotificationPlugin; an empty plugin list makes get(0) throw
	 * IndexOutOfBoundsException, which is not a GalnofenException, so callers' catch blocks do not
	 * stop it.
	 */
	private PushNotificationPlugin getPlugin() throws GalnofenException {
		return services.getPluginManager().getPlugins(PushNotificationPlugin.class).get(0);
	}

	@Override
	public void boot(GalnofenInternal galnofenInternal) {
		super.boot(galnofenInternal);
		store = galnofenInternal.getGalnofenServices().getStore();
		checkList = galnofenInternal.getGalnofenServices().getCheckList();
		callbackCenter = galnofenInternal.getGalnofenServices().getCallbackCenter();
		// Adds this module as a callback on the system channel, so registration and unregistration
		// results sent there reach the two callback methods below.
		callbackCenter.addCallbackToSystemChannel(this);
		ApiHandlerRegistry apiHandlerRegistry = galnofenInternal.getGalnofenServices()
				.getApiHandlerRegistry();
		apiHandlerRegistry.registerApiHandler(new SetPushTokenApiHandler());
		apiHandlerRegistry.registerApiHandler(new UnSetPushTokenApiHandler());
		apiHandlerRegistry.registerApiHandler(new SetOpenReferrerApiHandler());
		// The task is resent only when it exists and is unfinished, using the token and platform
		// saved by onRegisterPushNotification.
		if (checkList.hasTask(SETPUSHTOKEN_TASKKEY) && !checkList.isTaskFinish(SETPUSHTOKEN_TASKKEY)) {
			setPushTokenApi(store.get("pushToken", this), store.get("platform", this));
		}
	}

	public String getRegistrationId() throws GalnofenException {
		return getPlugin().getRegistrationId(); 
	}

	@Override
	public void onRegisterPushNotification(String pushToken,
			PushNotificationServiceProvider pushNotificationServiceProvider,
			GalnofenException exception) {
		// A failed registration stores nothing and sends nothing.
		if (exception == null) {
			this.store.save("platform",
					pushNotificationServiceProvider.getId(),
					this);
			this.store.save("pushToken", pushToken, this);
			// The task is reset before sending, so the entry that boot checks reflects this new
			// token rather than an older finished send.
			this.checkList.resetTask(SETPUSHTOKEN_TASKKEY);
			setPushTokenApi(pushToken, pushNotificationServiceProvider.getId());
		}		
	}

	@Override
	public void onUnregisterPushNotification(String pushToken,
			PushNotificationServiceProvider pushNotificationServiceProvider,
			GalnofenException exception) {
		try {
			JSONObject argsJSONObject = new JSONObject();
			argsJSONObject.put("platform", pushNotificationServiceProvider.getId());
			// putOpt leaves the "pushToken" key out when the token is null, while put always
			// writes "platform".
			argsJSONObject.putOpt("pushToken", pushToken);
			services.getApiManager().execute("unsetPushToken", argsJSONObject);
		} catch (Exception e) {
			LOGGER.w("Error Saving Registration ids", e);
		}
	}

	public void register() {
		try {
			getPlugin().register();
		} catch (GalnofenException e) {
			LOGGER.e(e);
		}
	}
	public void setPushTokenApi(final String pushToken, final String platform) {
		try {
			JSONObject argsJSONObject = new JSONObject();
			// This request names the provider "pushService", while the unset request uses
			// "platform".
			argsJSONObject.put("pushService", platform);
			argsJSONObject.putOpt("pushToken", pushToken);
			services.getApiManager().execute("setPushToken", argsJSONObject);
		} catch (Exception e) {
			LOGGER.w("Error Saving Registration ids", e);
		}

	}

	public void unregister() {
		try {
			getPlugin().unregister();
		} catch (GalnofenException e) {
			LOGGER.e(e);
		}
	}
	
}
