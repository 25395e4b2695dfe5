/*
 * Callback contract with one method that receives the Application object itself.
 */
package galnofen.android.impl.plugin.callbacks;

import android.app.Application;

import galnofen.android.Callback;

/**
 * Told when the application is created.
 */
public interface ApplicationLifecycleCallback extends Callback {

    void onApplicationCreate(Application application);
}
