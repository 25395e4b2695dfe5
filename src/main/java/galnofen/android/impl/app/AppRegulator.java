/*
 * Resolves apps by id through the inherited cache regulator. When the device is offline it loads
 * what it can from the persistent store. It then issues one FindOneAppCommand for each id still
 * missing. Replies to those commands come back through InternalFindOneAppCallback, which reports
 * either the app or an error for its id. Each reported app is written to the persistent store
 * before the base class sees it, so a later offline lookup can find it. Network status is pushed
 * in from outside; until the first push it is null and execute skips the store.
 */
package galnofen.android.impl.app;

import java.util.ArrayList;

import galnofen.android.App;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.NetworkStatus;
import galnofen.android.impl.UpdateNetworkStatusCallback;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.util.regulator.ApiObjectCacheRegulator;
import galnofen.android.impl.util.regulator.Collector;
import galnofen.android.impl.util.regulator.CollectorListener;

/**
 * Regulator
 */
public class AppRegulator
        extends
        ApiObjectCacheRegulator<String, App>
    implements
        UpdateNetworkStatusCallback
{
    private final AppPersistentStore appStore;

    /**
     * Null until onUpdateNetworkStatus is first called; execute reads the persistent store only
     * when this is set and not online.
     */
    private NetworkStatus            networkStatus;

    /**
     * Private callback to handle the internal find command reply from Galnofen
     */
    private static class InternalFindOneAppCallback
            implements
                FindOneAppCallback
    {
        private final AppRegulator appRegulator;
        private final String          id;


        public InternalFindOneAppCallback(AppRegulator appRegulator,
                                          String id)
        {
            this.appRegulator = appRegulator;
            this.id = id;
        }


        @Override
        public void onFindOneApp(App app,
                                 CallbackContext callbackContext,
                                 GalnofenException exception)
        {
            // A null exception means success, and the app is reported under its own key; on
            // failure the error is tied to the requested id, since there may be no app to take a
            // key from.
            if (exception == null)
                appRegulator.report(app);
            else
                appRegulator.reportError(id, exception);
        }
    }


    public AppRegulator(ApiManager apiManager,
                        ObjectCache cache,
                        AppPersistentStore appStore)
    {
        super(apiManager, cache, App.class);
        this.appStore = appStore;
    }


    @Override
    protected void execute(ArrayList<String> keysToExecute,
                           Collector<String, App> listener)
            throws Exception
    {
        ArrayList<App> apps = new ArrayList<App>();

        // Load persistent cache if offline
        if (networkStatus != null && !networkStatus.isOnline())
            for (String key : keysToExecute)
            {
                App app = appStore.getApp(key);
                if (app != null)
                    apps.add(app);
            }

        // Stored apps go to the collector first, so the missing list below covers only ids not
        // found locally. Example: offline with keys a and b and only a stored, a is added here and
        // one command is issued for b.
        listener.add(apps);

        // Fetch the apps that are still missing.
        ArrayList<String> keysToFetch = listener.getListOfKeysMissing();
        // Each command gets its own callback holding its id, so an error can be reported against
        // that key.
        for (String appId : keysToFetch)
            new FindOneAppCommand(GalnofenInternal.getInstance(), appId)
                    .setCallback(new InternalFindOneAppCallback(this, appId)).execute();
    }


    public void findAppWithAppId(String appId,
                                 CollectorListener<String, App> callback)
            throws Exception
    {
        // The regulator works on batches of keys, so the single id is wrapped in a one-element
        // list.
        ArrayList<String> appIds = new ArrayList<String>(1);
        appIds.add(appId);
        regulatesApi(appIds, callback);
    }


    @Override
    public String getKey(App data)
    {
        return data.getAppId();
    }


    @Override
    public void onUpdateNetworkStatus(NetworkStatus networkStatus)
    {
        this.networkStatus = networkStatus;
    }


    /**
     * Synchronized on this regulator, so concurrent reports pass one at a time through the store
     * write and the base report.
     */
    @Override
    public synchronized void report(App data)
    {
        appStore.upsertApp(data);
        super.report(data);
    }
}
