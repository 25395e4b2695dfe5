/*
 * Looks up apps by id, answering from the local object cache where it can and calling the cloud
 * API "findApps" for the rest. The first constructor takes the caller's ids. The second copies
 * ids, callback, callback context and invoke-all flag from an earlier command and adds a
 * pagination object. execute validates that ids are set, then either calls the callback at once
 * with the cached apps, or stores those apps in the module's app list storage, binds them and the
 * command to the cargo, and sends the request. Exceptions reach the callback as a
 * GalnofenException.
 */
package galnofen.android;

import java.util.ArrayList;
import java.util.Collections;

import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.modules.AppModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.validation.Validation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a command to find apps on the cloud.
 *
 * @see Apps#find(String...)
 */
public class FindAppsCommand extends Command<FindAppsCommand, FindAppsCallback, Void> {
    private final Logger LOGGER = new Logger(FindAppsCommand.class);
    private final ApiManager apiManager;
    private final ObjectCache objectCache;
    /**
     * Null for a command built from ids; set only by the constructor that continues an earlier
     * command.
     */
    private final JSONObject pagination;
    private final ArrayList<String> appIds = new ArrayList<String>();
    private final Validation<IllegalCommandStateException> validation = new Validation<IllegalCommandStateException>(IllegalCommandStateException.class);
    /**
     * Stays null if getModule throws; it is only used when some ids have to be fetched.
     */
    private AppModule module;

    protected FindAppsCommand(GalnofenInternal galnofen, String... appIds) {
        super(galnofen, FindAppsCallback.class);
        try {
            this.module = galnofen.getModule(AppModule.class);
        } catch (Exception ex) {
            LOGGER.d("AppModule could not be loaded.");
        }
        this.objectCache = galnofen.getGalnofenServices().getObjectCache();
        this.apiManager = galnofen.getGalnofenServices().getApiManager();
        Collections.addAll(this.appIds, appIds);
        this.pagination = null;
    }

    protected FindAppsCommand(GalnofenInternal galnofen, FindAppsCommand command, JSONObject pagination) {
        super(galnofen, FindAppsCallback.class);
        try {
            this.module = galnofen.getModule(AppModule.class);
        } catch (Exception ex) {
            LOGGER.d("AppModule could not be loaded.");
        }
        this.objectCache = galnofen.getGalnofenServices().getObjectCache();
        this.apiManager = galnofen.getGalnofenServices().getApiManager();
        // Copies the earlier command's callback settings so that results for this page go to the
        // same callback.
        this.callback = command.getCallback();
        this.callbackContext = command.getCallbackContext();
        this.invokeAllCallbacks = command.isInvokeAllCallbacks();
        Collections.addAll(this.appIds, command.getAppIds());
        this.pagination = pagination;
    }

    @Override
    public Void execute() {
        try {
            validate();

            JSONObject value = new JSONObject();
            ArrayList<App> cachedValues = new ArrayList<App>();
            JSONArray appIdsToFetch = new JSONArray();

            // With pagination every id is sent to the cloud and cachedValues stays empty, so the
            // cache is not consulted.
            if (this.pagination != null) {
                value.put("pagination", this.pagination);
                for (String appId : this.appIds)
                    appIdsToFetch.put(appId);
            } else {
                // Example: for ids A and B with only A cached, A goes into cachedValues and ["B"]
                // is sent for fetching.
                for (String appId : this.appIds) {
                    App app = this.objectCache.getValue(App.class, appId);
                    if (app != null) cachedValues.add(app);
                    else
                        appIdsToFetch.put(appId);
                }
            }

            if (appIdsToFetch.length() > 0) {
                value.put("appIds", appIdsToFetch);
                this.module.getAppListStorage().put(cachedValues).bindKeyToCargo(getCargo());
                this.attachCommandToCargo();
                value.put("cargo", getCargo());
                // executed() is called on both branches before the request goes out or the
                // callback runs.
                executed();
                this.apiManager.execute("findApps", value);
            } else {
                executed();
                // All ids were cached, so no request is made and the callback receives the cached
                // list with null for the second list and the error.
                getInferredCallback().onFindApps(cachedValues, null, getCallbackContext(), null);
            }
        } catch (Exception ex) {
            // Any Exception, including a null module or a failed validation, is reported to the
            // callback wrapped as a GalnofenException.
            LOGGER.w(ex);
            getInferredCallback().onFindApps(null, null, getCallbackContext(), ExceptionManager.newException(GalnofenException.class, ex));
        } catch (Throwable ex) {
            // Errors and other non-Exception throwables are only logged; the callback is not
            // invoked for them.
            LOGGER.e(ex);
        }
        return null;
    }

    /**
     * Builds a new array on each call, so changing it does not alter the command's id list.
     */
    public String[] getAppIds() {
        return appIds.toArray(new String[appIds.size()]);
    }

    @Override
    public FindAppsCallback getCallback() {
        return super.getCallback();
    }

    @Override
    public boolean isInvokeAllCallbacks() {
        return super.isInvokeAllCallbacks();
    }

    @Override
    public FindAppsCommand setCallback(FindAppsCallback callback) {
        return super.setCallback(callback);
    }

    @Override
    public FindAppsCommand setInvokeAllCallbacks(boolean flag) {
        return super.setInvokeAllCallbacks(flag);
    }

    @Override
    public void validate() throws GalnofenException {
        super.validate();
        // The validation object was created with IllegalCommandStateException, so an empty id
        // list, as from Apps.find() with no arguments, fails with that type.
        this.validation.assertVariableNotEmptyOrThrow(this.appIds, "appIds");
    }
}
