/*
 * Turns a server result that names a method and its params into a call on the app. handleResponse
 * checks the payload, then posts the routing to the services handler, so the method handler runs
 * on that handler's thread and not on the thread that delivered the response. Failures are only
 * logged.
 */
package galnofen.android.appevent.impl;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.method.MethodRouter;

import org.json.JSONObject;

/**
 * Handles "smi" results, methods the server invokes on the app: {@code {"method": "...",
 * "params": {...}}}. The method goes to its method handler's server entry point on the services
 * handler, like event (emi) and push (pmi) invocations go to theirs.
 */
public class SmiApiHandler extends BaseApiHandler implements ApiHandler {

    /**
     * Gives both the handler to post on and the method handler registry to route through.
     */
    private final GalnofenServices galnofenServices;

    public SmiApiHandler(GalnofenServices galnofenServices) {
        this.galnofenServices = galnofenServices;
    }

    @Override
    public String getApiMethod() {
        return "smi";
    }

    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
        logger.d("handle [%s] response : fail", getApiMethod());
    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
        // A result with no params has nothing to route, so it is dropped without a log.
        if (apiPayload == null || apiPayload.getApiParams() == null) {
            return;
        }
        final String method = apiPayload.getApiParams().getParamAsString("method");
        // A missing or empty method name is logged and dropped, since the router would have
        // nothing to look up.
        if (method == null || method.length() == 0) {
            logger.d("smi without a method");
            return;
        }
        JSONObject params = apiPayload.getApiParams().getParamAsJson("params");
        // Missing params become an empty object, so a handler always gets a non-null JSONObject:
        // {"method":"x"} routes x with {}.
        final JSONObject methodParams = params != null ? params : new JSONObject();
        galnofenServices.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The registry is read when the Runnable runs, not when it is posted.
                MethodRouter.routeSmi(method, methodParams, galnofenServices.getMethodHandlerRegistry());
            }
        });
    }
}
