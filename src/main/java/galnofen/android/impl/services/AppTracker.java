/*
 * Both flags are computed once in the constructor, which then creates the jobs the next start will
 * read; later changes show only through isNewInstallAck and the setters, which go to the check
 * list directly.
 */
package galnofen.android.impl.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import galnofen.android.impl.GalnofenContext;

/**
 * Tells a new install and an app upgrade apart, using check list jobs: "appInstall" exists once
 * the SDK has run in this install and is finished when the server acknowledges the install; an
 * "appVersion-CODE" job exists for each version code seen and is finished once that version has
 * booted and reached the app lifecycle (see AppTrackerCallbackHandler). The state is read once,
 * at construction.
 */
public class AppTracker {

	private static final String INSTALL_TASK = "appInstall";
	private static final String VERSION_TASK_PREFIX = "appVersion-";

	private final CheckList checkList;
	private final boolean newInstall;
	private final boolean appUpgrade;
	private final List<Integer> appVersions = new ArrayList<Integer>();

	public AppTracker(CheckList checkList, GalnofenContext context) {
		this.checkList = checkList;
		// Read before createTask below, since that call makes the job exist and would hide a first
		// run.
		this.newInstall = !checkList.hasTask(INSTALL_TASK);
		checkList.createTask(INSTALL_TASK);

		int versionCode = context.getPackageVersionCode();
		for (String task : checkList.getTasks()) {
			if (task.startsWith(VERSION_TASK_PREFIX)) {
				try {
					// e.g. job "appVersion-42" adds 42; a job named "appVersion-x" is skipped.
					appVersions.add(Integer.valueOf(task.substring(VERSION_TASK_PREFIX.length())));
				} catch (NumberFormatException e) {
					// not a version job
				}
			}
		}
		// Example: jobs appInstall and a finished appVersion-41, running 42: not new, 41 differs,
		// appVersion-42 is not finished, so upgrade is true.
		boolean otherVersionSeen = false;
		for (Integer version : appVersions) {
			// Integer unboxes here, so codes compare by value.
			if (version != versionCode) {
				otherVersionSeen = true;
			}
		}
		// An upgrade stays reported until this version has run through boot once.
		this.appUpgrade = !newInstall && otherVersionSeen
				&& !checkList.isTaskFinish(getVersionTask(versionCode));
		// Adds the running code on first sight so the history always includes it.
		if (!appVersions.contains(versionCode)) {
			appVersions.add(versionCode);
		}
		Collections.sort(appVersions);
		checkList.createTask(getVersionTask(versionCode));
	}

	private static String getVersionTask(int versionCode) {
		return VERSION_TASK_PREFIX + versionCode;
	}

	/**
	 * The version codes this install has run, oldest first, the current one included.
	 */
	public JSONArray getAppVersionHistory() {
		return new JSONArray(appVersions);
	}

	public boolean isAppUpgrade() {
		return appUpgrade;
	}

	/**
	 * True on the first run of the SDK in this install.
	 */
	public boolean isNewInstall() {
		return newInstall;
	}

	/**
	 * Read live from the check list, unlike the two flags fixed at construction.
	 */
	public boolean isNewInstallAck() {
		return checkList.isTaskFinish(INSTALL_TASK);
	}

	/**
	 * Records that the given version has run, so it no longer counts as an upgrade.
	 */
	public void setAppVersionRun(int versionCode) {
		String task = getVersionTask(versionCode);
		// Skips the write when already finished, since this runs on every foreground and
		// background move.
		if (!checkList.isTaskFinish(task)) {
			checkList.finishTask(task);
		}
	}

	public void setNewInstallAck(boolean ack) {
		if (ack) {
			checkList.finishTask(INSTALL_TASK);
		} else {
			// resetTask leaves the job present, so isNewInstall on later starts stays false; only
			// the ack is withdrawn.
			checkList.resetTask(INSTALL_TASK);
		}
	}
}
