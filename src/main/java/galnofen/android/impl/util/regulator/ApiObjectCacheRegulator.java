package galnofen.android.impl.util.regulator;

import java.util.ArrayList;

import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.cache.ObjectCache;

public abstract class ApiObjectCacheRegulator<K, V> extends ObjectCacheRegulator<K, V> {

    protected final ApiManager apiManager;

    public ApiObjectCacheRegulator(ApiManager apiManager, ObjectCache objectCache, Class<V> vClass) {
        super(objectCache, vClass);
        this.apiManager = apiManager;
    }

    protected abstract void execute(ArrayList<K> listOfKeys, Collector<K, V> collector) throws Exception;

    /**
     * Serves cached values first, then asks the API only for keys no other collector is already
     * waiting on.
     */
    protected void regulatesApi(ArrayList<K> listOfKeys, CollectorListener<K,V> callback) throws Exception {

        Collector<K, V> collector = new Collector<K,V>(ApiObjectCacheRegulator.this, listOfKeys,callback);
        this.reportCachedObjects(listOfKeys, collector);

        ArrayList<K> missingKeysNotRegulating;
        // Filtered and registered under the lock that reports take, so no report can complete the
        // collector of a key between the two and leave this one waiting on a fetch that is over.
        synchronized (this) {
            //filter keys that are already being regulated
            missingKeysNotRegulating = removeAllKeysThatIsAlreadyRegulating(collector.getListOfKeysMissing());

            //check if there are anything missing after local cache is reported
            if (collector.getListOfKeysMissing().size() > 0) {

                // Registered under all of its keys so reports for keys fetched by other requests
                // also reach it.
                this.addCollector(collector);
            }
        }

        //check if there are anything missing after filtering
        if (missingKeysNotRegulating.size() > 0) {
            //make an api call with the missing keys that are not already being regulated
            this.execute(missingKeysNotRegulating, collector);
        }

    }

}
