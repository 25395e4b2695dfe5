/*
 * Tracks the host activity's lifecycle and fans each event out to ActivityLifecycleCallback
 * listeners on the default and system channels, while also detecting foreground and background
 * transitions and deep links. Each lifecycle method records the activity state first, then
 * dispatches, then may replay missed events to late callbacks and recheck process importance. Late
 * callbacks added while no activity is created, started or resumed wait in a deferred set until
 * the next onCreate, onStart or onResume. The constructor counts launches in the store and sets a
 * session mark that the background transition removes; each AppLifecycleCallback added later
 * receives that launch info.
 */
package galnofen.android.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import galnofen.android.AppLaunchInfo;
import galnofen.android.AppLifecycleCallback;
import galnofen.android.Callback;
import galnofen.android.ReceiveDeepLinkDataCallback;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.callback.proxy.DefaultProxyInvocationHandler;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleOnNewIntentCallback;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;
import galnofen.android.impl.plugin.callbacks.LateActivityLifecycleCallback;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class ActivityLifecycleHandler implements CallbackChangeCallback {
    private static final Logger log = new Logger(ActivityLifecycleHandler.class);
    /**
     * Last bundle from onCreate, replayed to late callbacks together with currentActivity.
     */
    private Bundle currentSavedInstanceState;
    /**
     * Importance seen at the last refresh for this process; starting at 0 means the first reading
     * that differs triggers a foreground or background event.
     */
    private int lastImportance = 0;
    private final ActivityManager activityManager;
    private GalnofenServices services;
    /**
     * Insertion-ordered and free of duplicates, so replay follows the order callbacks were added
     * and a callback added twice is replayed once.
     */
    private final Set<ActivityLifecycleCallback> deferredActivityLifecycleCallbacks;
    private GalnofenContext galnofenContext;
    /**
     * Starts as the SDK context when that context is itself an activity, and is updated by
     * onCreate and onResume.
     */
    private Activity currentActivity;
    private ActivityState currentActivityState;
    /**
     * This launch, as each AppLifecycleCallback hears it when added.
     */
    private final AppLaunchInfo appLaunchInfo;

    public ActivityLifecycleHandler(GalnofenServices services, GalnofenContext context) {
        activityManager = (ActivityManager) context.getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        this.services = services;
        this.galnofenContext = context;
        deferredActivityLifecycleCallbacks = new LinkedHashSet<ActivityLifecycleCallback>();
        if (context.getContext() instanceof Activity) {
            currentActivity = (Activity) context.getContext();
        }
        currentActivityState = ActivityState.NONE;
        // A launch is counted when the handler is made at boot; the session mark stays until the
        // app goes to the background, so a mark left from the previous launch means it crashed.
        Store store = services.getStore();
        // Example: a stored totalLaunches of "4" plus a sessionOpen mark give launch info with 5
        // total launches and the leftover-session flag set, then "5" is saved; with nothing stored
        // the previous launch time is 0 and the count is 1.
        String previousLaunch = store.get("previousLaunch", this);
        String totalLaunches = store.get("totalLaunches", this);
        // The constructor is protected: the SDK makes its own subclass.
        appLaunchInfo = new AppLaunchInfo(previousLaunch != null ? Long.parseLong(previousLaunch) : 0,
                (totalLaunches != null ? Long.parseLong(totalLaunches) : 0) + 1,
                store.get("sessionOpen", this) != null) {
        };
        // Saved after the launch info is built, so the info holds the previous launch's time
        // rather than this one.
        store.save("previousLaunch", String.valueOf(System.currentTimeMillis()), this);
        store.save("totalLaunches", String.valueOf(appLaunchInfo.getTotalLaunches()), this);
        store.save("sessionOpen", "true", this);
        // Registering with the callback center is what lets onCallbackAdd hand launch info and
        // replays to callbacks added from now on.
        services.getCallbackCenter().addCallback(this);
    }

    /**
     * Builds a dispatcher over the default and system channels; a fresh copy of the deferred set
     * is passed, so the later clear in handleDeferredLifeCyleCallbacks does not change the list
     * already handed over.
     */
    private ActivityLifecycleCallback getCallback() {
        List<Channel> targetChannels = new ArrayList<Channel>();
        targetChannels.add(services.getCallbackCenter().getChannelManager().getDefaultChannel());
        targetChannels.add(services.getCallbackCenter().getChannelManager().getSystemChannel());
        return services.getCallbackCenter().getCallback(ActivityLifecycleCallback.class,
                targetChannels, null,
                new ArrayList<ActivityLifecycleCallback>(deferredActivityLifecycleCallbacks));
    }

    private ActivityLifecycleOnNewIntentCallback getOnNewIntentCallback() {
        return services.getCallbackCenter().getCallback(ActivityLifecycleOnNewIntentCallback.class,
                services.getCallbackCenter().getChannelManager().getDefaultChannel(),
                services.getCallbackCenter().getChannelManager().getSystemChannel());
    }

    /**
     * Replays the events up to the current state for each deferred callback, then empties the set
     * so none is replayed twice.
     */
    private void handleDeferredLifeCyleCallbacks() {
        for (ActivityLifecycleCallback cb : deferredActivityLifecycleCallbacks) {
            replayLifeCycleEvents(cb);
        }
        deferredActivityLifecycleCallbacks.clear();
    }

    /**
     * Replays cumulatively: a RESUMED activity yields onCreate, onStart and onResume in that
     * order, STARTED the first two, and CREATED only onCreate. A paused, stopped or destroyed
     * activity, or none at all, replays nothing.
     */
    private void replayLifeCycleEvents(ActivityLifecycleCallback instance) {
        switch (currentActivityState) {
            case CREATED:
                instance.onCreate(currentActivity, currentSavedInstanceState);
                break;
            case STARTED:
                instance.onCreate(currentActivity, currentSavedInstanceState);
                instance.onStart(currentActivity);
                break;
            case RESUMED:
                instance.onCreate(currentActivity, currentSavedInstanceState);
                instance.onStart(currentActivity);
                instance.onResume(currentActivity);
                break;

            case NONE:
            case PAUSED:
            case STOPPED:
            case DESTROYED:
            default:
                break;

        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getCallback().onActivityResult(activity, requestCode, resultCode, data);
        refreshForegroundState();
    }

    /**
     * Asks every callback behind the dispatcher proxy, even after one has handled the press, and
     * returns true if any did; a callback that throws is logged and skipped. The cast requires the
     * proxy's handler to be a DefaultProxyInvocationHandler.
     */
    public boolean onBackPressed(Activity activity) {

        boolean handled = false;
        DefaultProxyInvocationHandler handleInvocation = (DefaultProxyInvocationHandler) Proxy
                .getInvocationHandler(getCallback());
        for (ActivityLifecycleCallback cb : (Set<ActivityLifecycleCallback>) handleInvocation.getCallbacks()) {
            try {
                if (cb.onBackPressed(activity)) {
                    handled = true;
                }
            } catch (Exception e) {
                log.d("Failed to handle onBackPressed.", e);
            }
        }
        return handled;
    }

    @Override
    public void onCallbackAdd(Callback callback) {
        // The launch info computed in the constructor is handed to each AppLifecycleCallback as
        // soon as it is added.
        if (callback instanceof AppLifecycleCallback) {
            ((AppLifecycleCallback) callback).onAppLaunch(appLaunchInfo);
        }
        if (callback instanceof LateActivityLifecycleCallback) {
            // An activity that is created, started or resumed can be caught up at once; otherwise
            // the callback waits for the next onCreate, onStart or onResume. For example, one
            // added while STOPPED gets onCreate and onStart when onStart next runs.
            switch (currentActivityState) {
                case CREATED:
                case STARTED:
                case RESUMED:
                    replayLifeCycleEvents((LateActivityLifecycleCallback) callback);
                    break;
                case NONE:
                case DESTROYED:
                case PAUSED:
                case STOPPED:
                default:
                    deferredActivityLifecycleCallbacks.add((LateActivityLifecycleCallback) callback);
                    break;
            }

        }
    }

    @Override
    public void onCallbackRemove(Callback callback) {
        // Drops a callback still waiting for replay, so it is not invoked after removal.
        if (callback instanceof LateActivityLifecycleCallback) {
            deferredActivityLifecycleCallbacks.remove(callback);
        }
    }

    /**
     * 
     * @param activity
     *            The activity instance for this life cycle event
     * @param savedInstanceState
     *            The saved state bundle for this life cycle event
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
        currentSavedInstanceState = savedInstanceState;
        // The state is set before dispatching, so the deferred replays right after see CREATED.
        currentActivityState = ActivityState.CREATED;
        getCallback().onCreate(activity, savedInstanceState);
        handleDeferredLifeCyleCallbacks();
        refreshForegroundState();
        // The launching intent's data is read on every onCreate, so recreating an activity with
        // the same intent reports the same deep link again.
        receiveDeepLink(activity.getIntent());
    }

    /**
     * 
     * @param activity
     *            The activity instance for this life cycle event
     */
    public void onDestroy(Activity activity) {
        currentActivityState = ActivityState.DESTROYED;
        getCallback().onDestroy(activity);
    }

    /**
     * 
     * @param activity
     *            The activity instance for this life cycle event
     * @param intent
     *            The intent to pass to this activity
     */
    public void onNewIntent(Activity activity, Intent intent) {
        // Unlike the other lifecycle events, this goes through the separate on-new-intent callback
        // type and does not change the activity state.
        getOnNewIntentCallback().onNewIntent(activity, intent);
        receiveDeepLink(intent);
    }

    /**
     * Hands the game the intent's data URI under "url" and each query parameter under its name;
     * held in the callback buffer until the game adds its callback.
     */
    private void receiveDeepLink(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri != null) {
            try {
                JSONObject data = new JSONObject().put("url", uri.toString());
                for (String name : uri.getQueryParameterNames()) {
                    data.put(name, uri.getQueryParameter(name));
                }
                services.getCallbackCenter().getCallbackOnSystemAndDefaultChannel(ReceiveDeepLinkDataCallback.class)
                        .onDeepLinkDataReceive(data);
            } catch (Exception e) {
                // Also covers URIs whose query names cannot be read, such as opaque ones, which
                // make getQueryParameterNames throw.
                log.d("Failed to read the deep link.", e);
            }
        }
    }

    /**
     * 
     * @param activity
     *            The activity instance for this life cycle event
     */
    public void onPause(Activity activity) {
        currentActivityState = ActivityState.PAUSED;
        getCallback().onPause(activity);
        refreshForegroundState();
    }

    /**
     * 
     * @param activity
     *            The activity instance for this life cycle event
     */
    public void onRestart(Activity activity) {
        // A restart leaves the activity in the started state but does not flush deferred
        // callbacks; that waits for the following onStart.
        currentActivityState = ActivityState.STARTED;
        getCallback().onRestart(activity);
        refreshForegroundState();
    }

    /**
     * 
     * @param activity
     *            The activity instance for this life cycle event
     */
    public void onResume(Activity activity) {
        currentActivity = activity;
        currentActivityState = ActivityState.RESUMED;
        getCallback().onResume(activity);
        // Flushing here, after onResume, lets callbacks deferred while paused catch up with
        // onCreate, onStart and onResume.
        handleDeferredLifeCyleCallbacks();
        refreshForegroundState();
    }

    /**
     * 
     * @param outState
     *            The output state bundle to onSaveInstanceState
     */
    public void onSaveInstanceState(Bundle outState) {
        getCallback().onSaveInstanceState(outState);
    }

    /**
     * 
     * @param activity
     *            The activity instance for this life cycle event
     */
    public void onStart(Activity activity) {
        currentActivityState = ActivityState.STARTED;
        getCallback().onStart(activity);
        handleDeferredLifeCyleCallbacks();
        refreshForegroundState();
    }

    /**
     * 
     * @param activity
     *            The activity instance for this life cycle event
     */
    public void onStop(Activity activity) {
        currentActivityState = ActivityState.STOPPED;
        getCallback().onStop(activity);
        refreshForegroundState();
    }

    /**
     * Synchronized so that two refreshes cannot both see the old lastImportance and fire the same
     * event twice.
     */
    public synchronized void refreshForegroundState() {
        List<ActivityManager.RunningAppProcessInfo> processInfo = activityManager
                .getRunningAppProcesses();
        if (processInfo != null) {
            for (ActivityManager.RunningAppProcessInfo proc : processInfo) {

                // Only this process's entry matters; when it is absent, the loop ends without an
                // event and lastImportance stays unchanged.
                if (proc.pid == android.os.Process.myPid()) {
                    if (lastImportance != proc.importance) {
                        // Only IMPORTANCE_FOREGROUND counts as foreground; visible, service,
                        // background, empty and any other value all count as background and clear
                        // the session mark.
                        switch (proc.importance) {
                            case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                                services.getStore().save("sessionOpen", "true", this);
                                services
                                        .getCallbackCenter()
                                        .getCallbackOnSystemAndDefaultChannel(
                                                AppLifecycleCallback.class).onAppEnterForeground();
                                break;

                            case RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                            case RunningAppProcessInfo.IMPORTANCE_EMPTY:
                            case RunningAppProcessInfo.IMPORTANCE_SERVICE:
                            case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                            default:
                                // The session ended cleanly.
                                services.getStore().remove("sessionOpen", this);
                                services
                                        .getCallbackCenter()
                                        .getCallbackOnSystemAndDefaultChannel(
                                                AppLifecycleCallback.class).onAppEnterBackground();
                                break;
                        }
                    }
                    lastImportance = proc.importance;
                    return;
                }
            }
        } else {
            // Without a process list, the app is taken to be in the foreground, and this is
            // reported on every call without touching lastImportance or the session mark.
            services.getCallbackCenter()
                    .getCallbackOnSystemAndDefaultChannel(AppLifecycleCallback.class)
                    .onAppEnterForeground();
        }
    }

    /**
     * Mirrors the activity lifecycle stages; only CREATED, STARTED and RESUMED let late callbacks
     * be replayed at once.
     */
    private enum ActivityState {
        NONE,
        CREATED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED
    }
}
