/*
 * Obtains a Google Cloud Messaging push token for the app and keeps it in the plugin store. init
 * builds store keys suffixed with the package version code and registers error codes. Activity
 * onCreate and onResume check Play Services and capture the GoogleCloudMessaging client in the gcm
 * field, which register and unregister depend on. register compares the sender ids from envars
 * with the sender set saved next to the token, then either runs a background task to fetch a new
 * token or reports the stored one. Results go to listeners through the
 * RegisterPushNotificationCallback and UnregisterPushNotificationCallback from the callback
 * center.
 */
package galnofen.android.impl.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.TreeSet;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.TaskException;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.plugin.interfaces.SystemPlugin;
import galnofen.android.impl.services.CheckList;
import galnofen.android.impl.task.Task;
import galnofen.android.impl.util.Logger;
import galnofen.android.pushnotification.PushNotificationException;
import galnofen.android.pushnotification.PushNotificationServiceProvider;
import galnofen.android.pushnotification.RegisterPushNotificationCallback;
import galnofen.android.pushnotification.UnregisterPushNotificationCallback;
import galnofen.android.pushnotification.google.GCMClientNotReadyException;
import galnofen.android.pushnotification.google.SenderIdNotFoundException;
import galnofen.android.pushnotification.google.impl.Utility;
import galnofen.android.pushnotification.impl.plugin.interfaces.PushNotificationPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Plugin(version = "5.7.2", preload = true)
@ChildSafe
public class GooglepushPlugin extends BasePushNotificationPlugin implements galnofen.android.impl.plugin.interfaces.Plugin,
        SystemPlugin, PushNotificationPlugin, EnvarsLifecycleCallback, ActivityLifecycleCallback {

    private final static Logger LOGGER = new Logger(GooglepushPlugin.class, "GCM");
    /**
     * Used only as the request code passed to the Play Services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Store key for the sender set, saved as TreeSet.toString text next to the token so that a
     * change of sender ids can be detected later.
     */
    private final static String SENDERID_KEY = "SENDER_IDS";

    private CheckList checkList;
    private String registrationIdKey;
    private String setPushTokenTaskKey;
    /**
     * Stays null until autoRegisterAndCheckPlayServices succeeds with an activity; register
     * reports GCMClientNotReadyException and unregister does nothing while it is null.
     */
    private GoogleCloudMessaging gcm = null;

    /**
     * Returns true only when Play Services reports SUCCESS. Any other status returns false, so no
     * client is fetched: a user-recoverable status shows the library's error dialog over the
     * activity, and any other status finishes the activity.
     */
    private boolean checkPlayServices(Activity activity) {
        int googleConnectionStatus = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getGalnofenContext().getContext());
        if (googleConnectionStatus != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(googleConnectionStatus)) {
                GooglePlayServicesUtil.getErrorDialog(googleConnectionStatus, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Synchronized on the plugin, as removeRegistrationId is, so a token and its sender set are
     * written or removed as a pair and never interleave.
     */
    private synchronized void saveRegistrationId(String pushToken, TreeSet<String> senderIds) {
        save(this.registrationIdKey, pushToken);
        // TreeSet text is sorted, so envars arrays ["b","a"] and ["a","b"] both store "[a, b]" and
        // reordering ids does not trigger a new registration.
        save(SENDERID_KEY, senderIds.toString());
    }

    /**
     * A null activity or unavailable Play Services leaves gcm as it was. Otherwise the client is
     * fetched again, and registration starts only when auto-register is on and no token is stored
     * under the current version's key.
     */
    public void autoRegisterAndCheckPlayServices(Activity activity) {
        if (activity != null && checkPlayServices(activity)) {
            gcm = GoogleCloudMessaging.getInstance(activity);
            // not registered.
            if (this.shouldAutoRegister() && this.getRegistrationId() == null) {
                this.register();
            }
        }
    }

    /**
     * Drops the store keys that carry no version suffix; init calls this every time, so it must
     * stay harmless when they are already gone.
     */
    public void cleanUpForVersion5_0() {
        remove("setPushToken");
        remove("registrationId");
    }

    @Override
    public JSONObject getDefaultEnvars() throws JSONException {
        return null;
    }

    /**
     * get registered gcm registration id
     * 
     * @return null if not found.
     */
    @Override
    public String getRegistrationId() {
        // The key carries the package version code, so after an update with a new version code
        // this returns null until registration runs again.
        return getGalnofenServices().getStore().get(this.registrationIdKey, this);
    }

    @Override
    public void init() {
        Utility.checkDevice(this.getGalnofenContext().getContext());
        Utility.checkManifest(this.getGalnofenContext().getContext());
        // Runs before the new keys are computed, so only the unsuffixed keys are removed here.
        this.cleanUpForVersion5_0();
        int packageVersionCode = getGalnofenContext().getPackageVersionCode();
        // Version code 42, for example, gives "registrationId-42" and "GCMSetPushToken-42".
        this.registrationIdKey = "registrationId-" + packageVersionCode;
        this.setPushTokenTaskKey = "GCMSetPushToken-" + packageVersionCode;
        this.checkList = this.getGalnofenServices().getCheckList();
        this.checkList.createTask(setPushTokenTaskKey);
        // register common exceptions...
        ExceptionManager.register("SISFY_ERROR.SENDERIDS_NOTFOUND", "Unknown Member.",
                SenderIdNotFoundException.class);
        ExceptionManager.register("SISFY_ERROR.GCMCLIENT_NOTFOUND", "GCM Client not ready.",
                GCMClientNotReadyException.class);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The registration check runs before the notification intent is handled, and the base
        // class runs last.
        autoRegisterAndCheckPlayServices(activity);
        if (activity != null) {
            handlePendingIntentFromNotification(activity.getIntent(), activity);
        }
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onEnvarsLoad() {
        try {
            // Any failure during auto-registration is logged at debug level and swallowed, so
            // envars loading is never interrupted by push setup.
            autoRegister();
        } catch (Throwable t) {
            LOGGER.d("Cannot Register GCM:" + t);
        }
    }

    @Override
    public void onEnvarsUpdate() {
        try {
            autoRegister();
        } catch (Throwable t) {
            LOGGER.d("Cannot Register GCM:" + t);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Repeated on every resume, so a client lost or never fetched is captured again and a
        // missing token is retried.
        autoRegisterAndCheckPlayServices(activity);
        super.onResume(activity);
    }

    @Override
    public void register() {
        final GoogleCloudMessaging gcm = this.gcm;
        try {
            final TreeSet<String> senderIds = getSenderIds();
            // A network registration is needed when the sender set changed or no token is stored;
            // otherwise the stored token is reported at once with no error.
            if (shouldRegister(senderIds) || getRegistrationId() == null) {
                if (gcm != null) {
                    // The task runs on the task runner; unregister's task uses the same name
                    // "gcmRegistration".
                    getGalnofenServices().getTaskrunner().run(new Task() {

                        @Override
                        protected void execute() {
                            try {
                                // Blocking network call inside the task; the sorted sender set
                                // becomes the array argument.
                                String registration_id = GooglepushPlugin.this.gcm.register(senderIds
                                        .toArray(new String[senderIds.size()]));
                                // The token is saved before the callback, so a listener that calls
                                // getRegistrationId already sees the new value.
                                saveRegistrationId(registration_id, senderIds);
                                LOGGER.v("Registration Completed with registration_id "
                                        + registration_id);
                                getCallbackCenter().getCallback(RegisterPushNotificationCallback.class).onRegisterPushNotification(registration_id,
                                        PushNotificationServiceProvider.GoogleCloudMessaging, null);
                            } catch (Exception e) {
                                // On failure the callback gets a null token and the cause wrapped
                                // in PushNotificationException; nothing is saved.
                                getCallbackCenter().getCallback(RegisterPushNotificationCallback.class).onRegisterPushNotification(null,
                                        PushNotificationServiceProvider.GoogleCloudMessaging,
                                        ExceptionManager.newException(
                                                PushNotificationException.class, e));
                                LOGGER.e("GCM registration failed", e);
                            }
                        }

                        @Override
                        public String getName() {
                            return "gcmRegistration";
                        }
                    });
                } else {
                    // With no client, no task starts and the callback receives
                    // GCMClientNotReadyException right away.
                    getCallbackCenter().getCallback(RegisterPushNotificationCallback.class).onRegisterPushNotification(null,
                            PushNotificationServiceProvider.GoogleCloudMessaging,
                            ExceptionManager.newException(GCMClientNotReadyException.class));
                }
            } else {
                getCallbackCenter().getCallback(RegisterPushNotificationCallback.class).onRegisterPushNotification(getRegistrationId(),
                        PushNotificationServiceProvider.GoogleCloudMessaging, null);
            }
        } catch (TaskException e) {
            // A TaskException from the runner is logged at info level only, and no callback fires.
            LOGGER.i("GCM registration already running", e);
        } catch (JSONException e) {
            // A JSONException from getSenderIds is logged only, and no callback fires in this
            // case.
            LOGGER.e("GCM registration senderId not found",
                    ExceptionManager.newException(SenderIdNotFoundException.class, e));
        }
    }

    synchronized public void removeRegistrationId() {
        remove(this.registrationIdKey);
        remove(SENDERID_KEY);
    }

    /**
     * Check Not Registered or SenderID array changed...
     * 
     */
    public boolean shouldRegister(TreeSet<String> senderIds) {
        // Compares the saved TreeSet text with the current set's text, so a missing saved value or
        // any added or removed id counts as a change.
        String savedSenderStrings = getGalnofenServices().getStore().get(SENDERID_KEY, this);
        if (savedSenderStrings == null || !savedSenderStrings.equals(senderIds.toString())) {
            // An empty set never forces registration, though register still continues when no
            // token is stored.
            if (senderIds.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void unregister() {
        // The token is read before the task runs, so both callbacks report the token that was
        // stored when unregister was called.
        final GoogleCloudMessaging gcmClient = gcm;
        final String regid = getRegistrationId();
        if (gcmClient != null) {
            try {
                this.getGalnofenServices().getTaskrunner().run(new Task() {

                    @Override
                    protected void execute() {
                        try {
                            gcmClient.unregister();
                            // The stored token and sender set are cleared only after the service
                            // call returns; on an exception they stay stored and the callback
                            // carries the error.
                            removeRegistrationId();
                            getCallbackCenter().getCallback(UnregisterPushNotificationCallback.class).onUnregisterPushNotification(regid,
                                    PushNotificationServiceProvider.GoogleCloudMessaging, null);
                        } catch (Exception e) {
                            LOGGER.e("GCM unregistration failed", e);
                            getCallbackCenter().getCallback(UnregisterPushNotificationCallback.class).onUnregisterPushNotification(regid,
                                    PushNotificationServiceProvider.GoogleCloudMessaging, ExceptionManager.newException(PushNotificationException.class, e));
                        }
                    }

                    @Override
                    public String getName() {
                        return "gcmRegistration";
                    }
                });

            } catch (TaskException e) {
                // When the runner rejects the task, the unregister callback fires synchronously
                // with the wrapped TaskException.
                LOGGER.e("GCM registration already running", e);
                getCallbackCenter().getCallback(UnregisterPushNotificationCallback.class).onUnregisterPushNotification(regid,
                        PushNotificationServiceProvider.GoogleCloudMessaging, ExceptionManager.newException(PushNotificationException.class, e));
            }

        }

    }

    /**
     * Reads the senderIds array from envars into a sorted set; a missing array gives an empty set,
     * duplicates collapse, and any entry that getString rejects is logged and skipped.
     */
    public TreeSet<String> getSenderIds() throws JSONException {
        JSONObject envars = getEnvars();
        JSONArray senderIdsArray = envars.optJSONArray("senderIds");
        TreeSet<String> senderIds = new TreeSet<String>();
        if (senderIdsArray != null) {
            for (int i = 0; i < senderIdsArray.length(); i++) {
                try {
                    senderIds.add(senderIdsArray.getString(i));
                } catch (JSONException e) {
                    LOGGER.e(e);
                }
            }
        }
        return senderIds;

    }

}
