/*
 * Two notifications without arguments; a listener reads any envar values it needs on its own.
 */
package galnofen.android.impl.plugin.callbacks;

import galnofen.android.Callback;

/**
 * Told when envars are first loaded and each time they are updated.
 */
public interface EnvarsLifecycleCallback extends Callback {

    void onEnvarsLoad();

    void onEnvarsUpdate();
}
