package galnofen.android.impl.plugin.callbacks;

/**
 * An activity lifecycle callback that may be added after the activity has started; the
 * ActivityLifecycleHandler replays the create, start and resume events it missed.
 */
public interface LateActivityLifecycleCallback extends ActivityLifecycleCallback {
}
