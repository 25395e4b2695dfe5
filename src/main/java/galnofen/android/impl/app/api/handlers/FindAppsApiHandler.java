/*
 * Delivers the outcome of a "findApps" API call, resolving the originating FindAppsCommand and its
 * callback through the GalnofenInternal services. The command is found in the command storage by
 * the request's cargo. Its callback and invoke-all flag are then used to pick a FindAppsCallback
 * from the callback center's default and system channels. On a response, each entry of "apps"
 * becomes a BaseApp that is added to a list and offered to the object cache. If a "pagination"
 * object is present, the callback also gets a new command for the next page; otherwise entries
 * held in the app list storage for this cargo are appended. Failures, and exceptions while
 * building the result, reach the callback as a null list with an exception.
 */
package galnofen.android.impl.app.api.handlers;

import java.util.ArrayList;
import java.util.Collection;

import galnofen.android.App;
import galnofen.android.CallbackContext;
import galnofen.android.FindAppsCallback;
import galnofen.android.FindAppsCommand;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.ModuleNotFoundException;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiError;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiParams;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.app.BaseApp;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.callback.storage.Key;
import galnofen.android.impl.modules.AppModule;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class FindAppsApiHandler.
 */
public class FindAppsApiHandler extends BaseApiHandler implements ApiHandler {

    /** The Constant METHOD "findApps". */
    public final static String METHOD = "findApps";

    /** The Constant LOGGER. */
    protected static Logger LOGGER = new Logger(FindAppsApiHandler.class);

    /** The app module. */
    private final AppModule appModule;

    /** The objectCache. */
    private final ObjectCache objectCache;

    /**
     * Instantiates a new find apps api handler.
     *
     * @param appModule
     *            the app module
     * @param objectCache
     *            the object cache
     */
    public FindAppsApiHandler(final AppModule appModule, final ObjectCache objectCache) {
        this.appModule = appModule;
        // Every app built in handleResponse is offered to this cache under App.class.
        this.objectCache = objectCache;
    }

    /*
     * (non-Javadoc)
     *
     * @see galnofen.android.impl.api.ApiHandler#getApiMethod()
     */
    @Override
    public String getApiMethod() {
        return METHOD;
    }

    /*
     * (non-Javadoc)
     *
     * @see galnofen.android.impl.api.ApiHandler#handleFailure(galnofen.android .impl.api.Api,
     * galnofen.android.impl.api.ApiPayload)
     */
    @Override
    public void handleFailure(final Api api, final ApiPayload apiPayload) {
        // The stored command, not the payload, supplies the CallbackContext and callback in this
        // handler, so it must still be held in command storage under this cargo.
        final FindAppsCommand command = GalnofenInternal.getInstance().getGalnofenServices().getCommandStorage()
            .getCommandByCargo(FindAppsCommand.class,
                apiPayload.getApiParams().getCargo());

        final CallbackContext callbackContext = command.getCallbackContext();
        // The command's own callback and its invoke-all flag go to the callback center, which
        // resolves the callback over the default and system channels; a null result is only
        // logged.
        final FindAppsCallback callback = GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter()
            .getCallbackOnDefaultAndSystemChannel(
                FindAppsCallback.class, command.getCallback(), command.isInvokeAllCallbacks());

        if (callback == null) {
            FindAppsApiHandler.LOGGER.e("cannot retrieve callback from cargo key");
        } else {
            final ApiError error = apiPayload.getApiError();
            if (error != null) {
                callback.onFindApps(null, null, callbackContext, ExceptionManager.newException(error.getType(), error.getSubtype(), GalnofenException.class));
            } else {
                callback.onFindApps(null, null, callbackContext, ExceptionManager.newException(GalnofenException.class));
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see galnofen.android.impl.api.ApiHandler#handleResponse(galnofen.android .impl.api.Api,
     * galnofen.android.impl.api.ApiPayload)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void handleResponse(final Api api, final ApiPayload apiPayload) {

        final FindAppsCommand command = GalnofenInternal.getInstance().getGalnofenServices().getCommandStorage()
            .getCommandByCargo(FindAppsCommand.class,
                apiPayload.getApiParams().getCargo());
        final CallbackContext callbackContext = command.getCallbackContext();
        final FindAppsCallback callback = GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter()
            .getCallbackOnDefaultAndSystemChannel(FindAppsCallback.class, command.getCallback(),
                command.isInvokeAllCallbacks());

        if (callback == null) {
            FindAppsApiHandler.LOGGER.e("cannot retrieve callback from cargo key");
        } else {
            try {
                final ApiParams apiParams = apiPayload.getApiParams();
                // The empty JSONArray is the fallback value, and with it the loop below runs zero
                // times, so the result then rests only on pagination and the app list storage.
                final JSONArray appsJSON = apiParams.getParamTraverse("apps").asJSONArray(new JSONArray());

                final ArrayList<App> apps = new ArrayList<App>();
                for (int k = 0; k < appsJSON.length(); k++) {

                    // optJSONObject gives null for an entry that is not a JSON object instead of
                    // throwing, and that null is handed to BaseApp as is.
                    final JSONObject appJSON = appsJSON.optJSONObject(k);

                    final BaseApp app = new BaseApp(this.appModule.getAppStore(), appJSON);
                    apps.add(app);
                    // ObjectCache stores the app only when a key method is registered for
                    // App.class, and by default it holds it through a WeakCacheRef; errors inside
                    // ObjectCache.cache are logged there rather than thrown.
                    this.objectCache.cache(App.class, app);
                }

                // a pagination object means more pages can be requested with a new command
                final JSONObject pagination = apiParams.getParamTraverse("pagination").asJSONObject();
                if (pagination != null) {
                    // The next-page command is built from the previous command plus the pagination
                    // object. A ModuleNotFoundException from its constructor lands in the catch
                    // below and is reported as a failure.
                    final FindAppsCommand nextCommand = new FindAppsApiCommand(
                        GalnofenInternal.getInstance(), command, pagination);

                    callback.onFindApps(apps, nextCommand, callbackContext, null);
                } else {
                    final Key key = new Key(apiParams.getCargo(), this.appModule.getAppListStorage().getName());
                    // With no pagination, no next command is offered. Instead, whatever the app
                    // list storage returns for the key made of this cargo and the storage's name
                    // is appended after this response's apps. The raw Collection cast lets those
                    // items enter the App list unchecked.
                    apps.addAll((Collection) this.appModule.getAppListStorage().getAndFreeStorage(key));

                    callback.onFindApps(apps, null, callbackContext, null);
                }

            } catch (final Exception e) {
                // The caught exception is kept as the cause of the new GalnofenException.
                callback.onFindApps(null, null, callbackContext,
                    ExceptionManager.newException(GalnofenException.class, e));
            }
        }
    }

    /**
     * The Class FindAppsApiCommand.
     */
    private final class FindAppsApiCommand extends FindAppsCommand {

        /**
         * Instantiates a new find apps api command.
         *
         * @param galnofenInstance
         *            the galnofen instance
         * @param command
         *            the prev command
         * @param pagination
         *            the pagination
         * @throws ModuleNotFoundException
         */
        private FindAppsApiCommand(final GalnofenInternal galnofenInstance,
            final FindAppsCommand command, final JSONObject pagination) throws ModuleNotFoundException {
            // Forwards the previous command, the pagination object and the GalnofenInternal
            // instance to the FindAppsCommand constructor.
            super(galnofenInstance, command, pagination);
        }

    }

}
