/*
 * Separate from ActivityLifecycleCallback, so a class can take new intents without implementing
 * every lifecycle method.
 */
package galnofen.android.impl.plugin.callbacks;

import android.app.Activity;
import android.content.Intent;

import galnofen.android.Callback;

/**
 * Receives the intents delivered to an already running activity.
 */
public interface ActivityLifecycleOnNewIntentCallback extends Callback {

    void onNewIntent(Activity activity, Intent intent);
}
