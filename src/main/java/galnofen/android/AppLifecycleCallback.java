/*
 * Lets the app hear of its own launch, with its launch details, and of every switch between
 * foreground and background.
 */
package galnofen.android;

/**
 * Told when the app is launched and when it moves between foreground and background.
 */
public interface AppLifecycleCallback extends Callback {

    void onAppEnterBackground();

    void onAppEnterForeground();

    void onAppLaunch(AppLaunchInfo appLaunchInfo);
}
