/*
 * Contract each loadable plugin fulfils: identity and configuration accessors, setters the loader
 * fills before anything else, an enable gate, a one-time init, and hooks that receive the host
 * activity's lifecycle events.
 */
package galnofen.android.impl.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import galnofen.android.impl.plugin.PluginContext;
import galnofen.android.impl.plugin.PluginMetadata;

/**
 * A plugin the PluginLoader builds from its PluginMetadata: it gets the context and metadata,
 * is checked with isEnabled and then initialised. The lifecycle methods mirror the activity
 * lifecycle.
 */
public interface Plugin {

    String getEnvarsNamespace();

    PluginMetadata getMetadata();

    String getName();

    String getVersion();

    /**
     * Called once by the loader after the context and metadata are set and the plugin is enabled.
     */
    void init();

    boolean isEnabled();

    /**
     * Receives the request and result codes together with the returned Intent, which Android may
     * pass as null.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * savedInstanceState is null on a fresh create, as in Activity.onCreate.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    /**
     * Unlike the other hooks, gets no Activity, only the bundle to write state into.
     */
    void onSaveInstanceState(Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void setMetadata(PluginMetadata pluginMetadata);

    void setPluginContext(PluginContext pluginContext);
}
