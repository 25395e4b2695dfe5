/*
 * Maps api method names to the handlers that serve them, using a concurrent map. Names starting
 * with "ext_" bypass the map and get a new CustomApiHandler, bound to the shared callback center,
 * on every lookup.
 */
package galnofen.android.impl.api;

import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.impl.ApiException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.handlers.CustomApiHandler;
import galnofen.android.impl.util.Logger;

public class ApiHandlerRegistry {
    private Logger LOGGER = new Logger(getClass());
    private final ConcurrentHashMap<String, ApiHandler> handlers;

    public ApiHandlerRegistry () {
        super();
        this.handlers = new ConcurrentHashMap<String, ApiHandler>();
    }

    public ApiHandler getApiHandler (String apiMethod) throws ApiException {
        ApiHandler apiHandler = null;
        if (apiMethod.startsWith("ext_")) {
            apiHandler = new CustomApiHandler(apiMethod, GalnofenInternal.getInstance().getGalnofenServices()
                    .getCallbackCenter());
        } else {
            apiHandler = handlers.get(apiMethod);
        }

        if (apiHandler != null) {
            return apiHandler;
        }

        // Any other name with no registered handler throws ApiException rather than returning
        // null.
        throw ExceptionManager.newException(ApiException.class, "There was an error getting the api handler "
                + apiMethod);
    }

    /**
     * Registers the handler under its api method.
     *
     * @param apiHandler the ApiHandler to register
     */
    public void registerApiHandler (ApiHandler apiHandler) {
        if (apiHandler != null && apiHandler.getApiMethod() != null) {
            // ConcurrentHashMap.contains checks values. A handler instance already stored under
            // any key is skipped, while a different handler with the same method replaces the
            // earlier one.
            if (!handlers.contains(apiHandler)) {
                handlers.put(apiHandler.getApiMethod(), apiHandler);
                LOGGER.d("Api Handler %s registered.", apiHandler.getApiMethod());
            }
        }
    }
}
