/*
 * Each hook calls the matching method on the activity lifecycle handler from GalnofenInternal's
 * services and logs the event. onApplicationCreate instead goes to an application handler.
 * onSaveInstanceState receives only the bundle. Hosts can call these directly from their own
 * activities; GalnofenUnityActivity is one such caller.
 */
package galnofen.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.util.Logger;

/**
 * Static forwarders from host lifecycle callbacks to the SDK's handlers. Every hook except
 * onCreate does nothing until GalnofenInternal.isReady() is true, so onCreate must be routed here
 * for any other hook to take effect.
 */
public class LifecycleHooks {
    private static final Logger log = new Logger(LifecycleHooks.class);

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onActivityResult(activity, requestCode, resultCode, data);
            log.d("onActivityResult");
        }
    }

    /**
     * Goes to the application-level handler on the instance, not to the activity handler from
     * getGalnofenServices().
     */
    public static void onApplicationCreate(Application application) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getApplicationLifecycleHandler().onApplicationCreate(application);
            log.d("onApplicationCreate");
        }
    }

    /**
     * Returns false when not ready, so the host falls back to its default back handling.
     */
    public static boolean onBackPressed(Activity activity) {
        boolean handled = false;
        if (GalnofenInternal.isReady()) {
            log.d("onBackPressed");
            // Logged before the handler call, unlike the other hooks, which log after it.
            handled = GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onBackPressed(activity);
        }
        return handled;
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Boot runs on every onCreate before the ready check; if boot has not made the SDK ready
        // yet, this activity's handler onCreate is skipped.
        GalnofenInternal.boot(activity);
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onCreate(activity, savedInstanceState);
            log.d("onCreate");
        }
    }

    public static void onDestroy(Activity activity) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onDestroy(activity);
            log.d("onDestory");
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onNewIntent(activity, intent);
            log.d("onNewIntent");
        }
    }

    public static void onPause(Activity activity) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onPause(activity);
            log.d("onPause");
        }
    }

    public static void onRestart(Activity activity) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onRestart(activity);
            log.d("onRestart");
        }
    }

    public static void onResume(Activity activity) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onResume(activity);
            log.d("onResume");
        }
    }

    /**
     * Takes no activity, so the handler receives only the bundle.
     */
    public static void onSaveInstanceState(Bundle outState) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onSaveInstanceState(outState);
            log.d("onSaveInstanceState");
        }
    }

    public static void onStart(Activity activity) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onStart(activity);
            log.d("onStart");
        }
    }

    public static void onStop(Activity activity) {
        if (GalnofenInternal.isReady()) {
            GalnofenInternal.getInstance().getGalnofenServices().getActivityLifecycleHandler().onStop(activity);
            log.d("onStop");
        }
    }
}
