/*
 * Stores the application it is given and forwards onApplicationCreate to the
 * ApplicationLifecycleCallback dispatcher on the default and system channels.
 */
package galnofen.android.impl;

import android.app.Application;

import galnofen.android.impl.plugin.callbacks.ApplicationLifecycleCallback;

public class ApplicationLifecycleHandler {

    private Application app;
    private GalnofenServices services;

    public ApplicationLifecycleHandler(GalnofenServices services) {

        this.services = services;

    }

    /**
     * Looked up from the callback center on each call rather than cached.
     */
    private ApplicationLifecycleCallback getCallback() {
        return this.services.getCallbackCenter().getCallback(
                ApplicationLifecycleCallback.class,
                services.getCallbackCenter().getChannelManager().getDefaultChannel(),
                services.getCallbackCenter().getChannelManager().getSystemChannel());
    }

    public void onApplicationCreate(Application application) {
        this.app = application;
        getCallback().onApplicationCreate(application);

    }
}
