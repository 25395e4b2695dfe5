/*
 * Mirrors an activity's lifecycle methods. Every method but onSaveInstanceState takes the
 * Activity, so one callback can serve many activities, and only onBackPressed returns a value.
 */
package galnofen.android.impl.plugin.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import galnofen.android.Callback;

/**
 * Receives the activity lifecycle events forwarded by the ActivityLifecycleHandler.
 */
public interface ActivityLifecycleCallback extends Callback {

    /**
     * The arguments are those Android passes to Activity.onActivityResult, so data may be null.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * @return true when the back press was handled
     */
    boolean onBackPressed(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    /**
     * Has no Activity argument, so a callback cannot tell which activity is saving state.
     */
    void onSaveInstanceState(Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
