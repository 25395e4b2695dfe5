/*
 * Describes one app found in the cloud: its ids, store page, image, name and package, plus a way
 * to open that store page from a context.
 */
package galnofen.android;

import android.content.Context;
import android.net.Uri;

import galnofen.android.impl.cache.ObjectCacheKey;

/**
 * An application known to the Galnofen cloud, as found by {@link Apps#find(String...)}.
 */
public interface App {

    /**
     * The result of this getter is the key ObjectCache files the object under, so two apps with
     * the same id share one cache entry.
     */
    @ObjectCacheKey
    String getAppId();

    /**
     * @return the id of the app store the app is published on.
     */
    String getAppStoreId();

    /**
     * @return the app's page in its app store.
     */
    Uri getAppUrl();

    Uri getImageUrl();

    String getName();

    String getPackageName();

    /**
     * Opens the app's store page through the app store it belongs to.
     * @param context to start the activity from
     */
    void launch(Context context);
}
