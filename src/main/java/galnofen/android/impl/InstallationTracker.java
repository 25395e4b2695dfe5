/*
 * Forwards a stored install-referrer intent to the API. The constructor wraps the store in an
 * IntentStore, which creates its table. It only warns if InstallReferrerReceiver is not declared
 * for the referrer action. send reads the stored intent and copies its string extras into a JSON
 * object. It then runs setInstallReferrer and deletes the stored intent. The trying flag is set on
 * the first attempt and never cleared, so each instance makes at most one attempt, even when that
 * attempt fails.
 */
package galnofen.android.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.InstallReferrerReceiver;
import galnofen.android.GalnofenException;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class InstallationTracker {

	private final IntentStore intentStore;
	private final ApiManager apiManager;
	/**
	 * Set by the first send that finds an intent; never reset.
	 */
	private final AtomicBoolean trying = new AtomicBoolean(false);
	private final static Logger LOGGER = new Logger(InstallationTracker.class);

	public static final String ACTION_GOOGLE_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
	public static final String ACTION_CHAIN_RECEIVER = "galnofen.android.INSTALL_REFERRER";

	public InstallationTracker(Context context, Store store,
			ApiManager apiManager)
			throws GalnofenException {
		this.intentStore = new IntentStore(store);
		this.apiManager = apiManager;
		if (!checkInstallReferralReceiverRegisteredInManifest(context)) {
			LOGGER.w(InstallReferrerReceiver.class.getCanonicalName()
					+ " is not registered in AndroidManifest.xml.");
		}
	}

	/**
	 * Returns true only if a receiver resolved for the referrer action within this package has
	 * InstallReferrerReceiver's canonical name.
	 */
	private boolean checkInstallReferralReceiverRegisteredInManifest(
			Context context) {
		String packageName = context.getPackageName();

		PackageManager pkManager = context.getPackageManager();
		Intent packageIntent = new Intent(
				ACTION_GOOGLE_INSTALL_REFERRER);
		packageIntent.setPackage(packageName);

		List<ResolveInfo> receivers = pkManager.queryBroadcastReceivers(
				packageIntent, PackageManager.GET_INTENT_FILTERS);
		boolean registered = false;
		for (ResolveInfo inf : receivers) {
			ActivityInfo actInfo = inf.activityInfo;
			if (actInfo.packageName.equals(context.getPackageName())
					&& actInfo.name.equals(InstallReferrerReceiver.class
							.getCanonicalName())) {
				registered = true;
			}
		}
		return registered;
	}

	public synchronized void send() {
		Intent intent = intentStore
				.getIntent(ACTION_GOOGLE_INSTALL_REFERRER);
		// The else branch also runs when an intent exists but an earlier attempt already claimed
		// the flag.
		if (intent != null && trying.compareAndSet(false, true)) {
			try {
				// forward the install referral

				Bundle extras = intent.getExtras();

				JSONObject jsonObj = new JSONObject();
				for (String key : extras.keySet()) {
					String value = null;
					if (extras.containsKey(key)) {
						// Bundle.getString gives null for non-string values, so those extras are
						// left out of the JSON.
						value = extras.getString(key);
					}
					if (value != null) {
						jsonObj.put(key, value);
					}
				}
				// The delete below runs only if execute returns normally; a throw leaves the
				// stored intent in place.
				apiManager.execute("setInstallReferrer", jsonObj);

				// delete install referral after is sent
				intentStore.deleteIntent(ACTION_GOOGLE_INSTALL_REFERRER);
			} catch (Throwable e) {
				LOGGER.w(e);
			}
		} else {
			LOGGER.d("No Install Referral Intent");
		}
	}

}
