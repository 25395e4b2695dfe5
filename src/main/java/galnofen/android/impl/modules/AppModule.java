/*
 * Registers the App type with the serializer manager, the services-wide object cache and the API
 * handler registry, and gives access to the app-list storage and the app store held by the
 * services. getAppStore reads the services field that boot assigns, so it works only after boot
 * has run.
 */
package galnofen.android.impl.modules;

import java.util.ArrayList;

import galnofen.android.App;
import galnofen.android.AppNotFoundException;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.app.AbstractAppStore;
import galnofen.android.impl.app.AppSerializer;
import galnofen.android.impl.app.api.handlers.FindAppApiHandler;
import galnofen.android.impl.app.api.handlers.FindAppsApiHandler;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.callback.storage.Storage;
import galnofen.android.impl.module.BaseModule;
import galnofen.android.impl.validation.Validation;

public class AppModule extends BaseModule {
    private final Validation<GalnofenException> validation = new Validation<GalnofenException>(GalnofenException.class);
    private final Storage<ArrayList<App>> appStorage = new Storage<ArrayList<App>>("appList");
    private GalnofenServices services;

    @Override
    public void boot(GalnofenInternal galnofen) {
        super.boot(galnofen);
        // This must be assigned before the serializer is registered, because AppSerializer is
        // built from getAppStore(), which reads this field.
        services = galnofen.getGalnofenServices();
        services.getSerializerManager().register(new AppSerializer(this.getAppStore()));

        ObjectCache objectCache = services.getObjectCache();
        objectCache.registerCacheKey(App.class);
        // App entries are kept with hard references in the services-wide cache, which
        // FindAppsApiHandler also receives.
        objectCache.registerReferenceStrategy(App.class, ObjectCache.Strategy.HARD);

        services.getApiHandlerRegistry().registerApiHandler(new FindAppApiHandler(this));
        services.getApiHandlerRegistry().registerApiHandler(new FindAppsApiHandler(this, objectCache));
        // Maps the APP_NOTFOUND code to its default message and to AppNotFoundException.
        ExceptionManager.register("APP_NOTFOUND", "App not found.", AppNotFoundException.class);
    }

    public Storage<ArrayList<App>> getAppListStorage() {
        return this.appStorage;
    }

    public AbstractAppStore getAppStore() {
        return this.services.getAppStore();
    }
}
