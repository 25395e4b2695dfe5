/*
 * Looks up one app by id and delivers the result to a FindOneAppCallback. When offline it reads
 * only the persistent store and reports AppNotFoundException if the app is absent. When online it
 * checks the object cache first and answers at once on a hit. On a miss it binds the callback and
 * its context to the command's cargo and sends a findApp API request, so the answer arrives later
 * through the cargo instead of from this method. On every path without an exception, executed() is
 * called before the callback or the request. The collaborators come from the services of the
 * instance given to the constructor.
 */
package galnofen.android.impl.app;

import galnofen.android.App;
import galnofen.android.AppNotFoundException;
import galnofen.android.CallbackContext;
import galnofen.android.FindAppsCommand;
import galnofen.android.IllegalCommandStateException;
import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.services.NetworkStatusHandler;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.validation.Validation;

import org.json.JSONObject;

public class FindOneAppCommand
        extends
        Command<FindOneAppCommand, FindOneAppCallback, Void>
{
    private final Logger                                       LOGGER            = new Logger(FindAppsCommand.class);

    private final Validation<IllegalCommandStateException>     validation        = new Validation<IllegalCommandStateException>(
                                                                                         IllegalCommandStateException.class);

    private final ObjectCache                                  objectCache;

    private final ApiManager                                   apiManager;

    protected final CallbackCenter                             callbackCenter;

    private final NetworkStatusHandler                         networkStatusHandler;

    private final AppPersistentStore                           appPersistentStore;
    /**
     * The appId to fetch
     */
    private final String                                       appId;

    public FindOneAppCommand(GalnofenInternal galnofenInternal,
                             String appId)
    {
        super(galnofenInternal, FindOneAppCallback.class);
        this.objectCache = galnofenInternal.getGalnofenServices().getObjectCache();
        this.apiManager = galnofenInternal.getGalnofenServices().getApiManager();
        this.callbackCenter = galnofenInternal.getGalnofenServices().getCallbackCenter();
        this.networkStatusHandler = galnofenInternal.getGalnofenServices().getNetworkStatusHandler();
        this.appPersistentStore = galnofenInternal.getGalnofenServices().getAppPersistentStore();
        this.appId = appId;
    }


    @Override
    public Void execute()
    {
        try
        {
            // Validation throws on an empty appId before the store, cache or network is touched.
            validate();

            FindOneAppCallback callback = getInferredCallback();

            // Example: offline with an id that was never stored, getApp returns null and the
            // callback gets a null app with an AppNotFoundException built from that id.
            if (!networkStatusHandler.getNetworkStatus().isOnline())
            {
                App app = appPersistentStore.getApp(appId);
                executed();

                if (app != null)
                    callback.onFindOneApp(app, callbackContext, null);
                else
                    callback.onFindOneApp(null,
                                          callbackContext,
                                          ExceptionManager.newException(AppNotFoundException.class, appId));
            }
            else
            {
                App app = objectCache.getValue(App.class, appId);

                if (app == null)
                {
                    // Bind the callback context of this command's call to a
                    // cargo object.
                    JSONObject params = new JSONObject();
                    CallbackContext.bindToCargo(getCargo(), callbackContext);

                    // Bind this command's callback to the cargo object.
                    attachInferredCallbackToCargo();

                    // Add the cargo object as a parameter
                    params.put("cargo", getCargo());
                    // The request carries the cargo with the id; no callback runs here, as the
                    // reply is routed back through the cargo.
                    params.put("appId", appId);

                    executed();
                    apiManager.execute("findApp", params);
                }
                else
                {
                    executed();
                    callback.onFindOneApp(app, getCallbackContext(), null);
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.w(e);
            // Any failure, including validation, reaches the callback as a GalnofenException
            // instead of being thrown.
            getInferredCallback().onFindOneApp(null,
                                               getCallbackContext(),
                                               ExceptionManager.newException(GalnofenException.class, e));
        }

        return null;
    }


    /**
     * @return the appId
     */
    public String getAppId()
    {
        return appId;
    }


    /**
     * These overrides only delegate to Command; AppRegulator relies on the chained form
     * setCallback(...).execute().
     */
    @Override
    public FindOneAppCallback getCallback()
    {
        return super.getCallback();
    }


    @Override
    public boolean isInvokeAllCallbacks()
    {
        return super.isInvokeAllCallbacks();
    }


    @Override
    public FindOneAppCommand setCallback(FindOneAppCallback callback)
    {
        return super.setCallback(callback);
    }


    @Override
    public FindOneAppCommand setInvokeAllCallbacks(boolean b)
    {
        return super.setInvokeAllCallbacks(b);
    }


    @Override
    public void validate()
            throws GalnofenException
    {
        // Base checks run first; then appId must not be empty.
        super.validate();
        validation.assertVariableNotEmptyOrThrow(appId, "appId");
    }
}
