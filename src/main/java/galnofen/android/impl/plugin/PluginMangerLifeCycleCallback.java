/*
 * Carries no arguments, so a listener learns only that an init ended, not its outcome.
 */
package galnofen.android.impl.plugin;

import galnofen.android.Callback;

/**
 * Told on the system channel after every PluginManager init, whether it succeeded or not.
 */
public interface PluginMangerLifeCycleCallback extends Callback {

    void onPluginManagerUpdate();
}
