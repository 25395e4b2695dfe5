/*
 * Forwards app lifecycle moves to AppTracker as setAppVersionRun with the current version code;
 * repeated calls are cheap because the tracker skips jobs already finished.
 */
package galnofen.android.impl.services;

import galnofen.android.AppLaunchInfo;
import galnofen.android.AppLifecycleCallback;
import galnofen.android.impl.GalnofenContext;

/**
 * Added once boot is done and the init call carrying the install and upgrade info has been made;
 * the first app foreground or background move after that marks the running version as run, so it
 * is no longer reported as an upgrade on later starts.
 */
public class AppTrackerCallbackHandler implements AppLifecycleCallback {

	private final AppTracker appTracker;
	private final GalnofenContext galnofenContext;

	public AppTrackerCallbackHandler(AppTracker appTracker, GalnofenContext galnofenContext) {
		this.appTracker = appTracker;
		this.galnofenContext = galnofenContext;
	}

	@Override
	public void onAppEnterBackground() {
		// The version code is read at each event rather than stored in this handler.
		appTracker.setAppVersionRun(galnofenContext.getPackageVersionCode());
	}

	@Override
	public void onAppEnterForeground() {
		// Same as backgrounding: whichever move comes first marks the version.
		appTracker.setAppVersionRun(galnofenContext.getPackageVersionCode());
	}

	@Override
	public void onAppLaunch(AppLaunchInfo appLaunchInfo) {
		// Launch counts play no part in install or upgrade tracking.
	}
}
