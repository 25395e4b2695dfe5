/*
 * Delivers the outcome of a "findApp" API call to the FindOneAppCallback that the app module holds
 * under the request's cargo. Both handleResponse and handleFailure first resolve that callback and
 * the CallbackContext from the payload's params. If no callback is found, they only log an error
 * and nothing is delivered. On a response, the "app" param is turned into a BaseApp bound to the
 * module's app store and passed on with a null exception. On a failure, or if building the app
 * throws, the callback gets a null app and a newly made exception instead.
 */
package galnofen.android.impl.app.api.handlers;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiError;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.app.BaseApp;
import galnofen.android.impl.app.FindOneAppCallback;
import galnofen.android.impl.modules.AppModule;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

/**
 * The Class FindAppApiHandler.
 */
public class FindAppApiHandler extends BaseApiHandler implements ApiHandler {

    /** The Constant METHOD "findApp". */
    public final static String METHOD = "findApp";

    /** The Constant LOGGER. */
    protected static Logger LOGGER = new Logger(FindAppApiHandler.class);

    /** The app module. */
    private final AppModule appModule;

    /**
     * Instantiates a new find app api handler.
     *
     * @param appModule
     *            the app module
     */
    public FindAppApiHandler(final AppModule appModule) {
        this.appModule = appModule;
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
        // The request's cargo is the only key used to find the callback, so a payload whose cargo
        // matches nothing stored in the app module ends at the null check below.
        final FindOneAppCallback callback = this.appModule.getCallbackByCargo(FindOneAppCallback.class,
            apiPayload.getApiParams().getCargo());

        final CallbackContext callbackContext = apiPayload.getApiParams().getCallbackContext();
        if (callback == null) {
            FindAppApiHandler.LOGGER.e("cannot retrieve callback from cargo key");
        } else {
            final ApiError error = apiPayload.getApiError();
            // An ApiError carries a type and subtype that are mapped to a specific exception;
            // without one a plain GalnofenException is reported.
            if (error != null) {
                callback.onFindOneApp(null, callbackContext, ExceptionManager.newException(error.getType(), error.getSubtype(), GalnofenException.class));
            } else {
                callback.onFindOneApp(null, callbackContext, ExceptionManager.newException(GalnofenException.class));
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see galnofen.android.impl.api.ApiHandler#handleResponse(galnofen.android .impl.api.Api,
     * galnofen.android.impl.api.ApiPayload)
     */
    @Override
    public void handleResponse(final Api api, final ApiPayload apiPayload) {
        final FindOneAppCallback callback = this.appModule.getCallbackByCargo(FindOneAppCallback.class,
            apiPayload.getApiParams().getCargo());

        final CallbackContext callbackContext = apiPayload.getApiParams().getCallbackContext();
        if (callback == null) {
            FindAppApiHandler.LOGGER.e("cannot retrieve callback from cargo key");
        } else {
            try {
                // The empty JSONObject passed to asJSONObject is the fallback value when the "app"
                // param can't be read as an object.
                final JSONObject appJSON = apiPayload.getApiParams().getParamTraverse("app").asJSONObject(new JSONObject());

                final BaseApp app = new BaseApp(this.appModule.getAppStore(), appJSON);

                // A null exception is what marks this call as a success to the callback.
                callback.onFindOneApp(app, callbackContext, null);
            } catch (final Exception e) {
                // Any exception thrown while reading the param or building the BaseApp is reported
                // as a plain GalnofenException, and the caught exception is not passed on.
                callback.onFindOneApp(null, callbackContext, ExceptionManager.newException(GalnofenException.class));
            }
        }
    }

}
