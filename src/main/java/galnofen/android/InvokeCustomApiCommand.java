/*
 * Sends a custom API call to the cloud through ApiManager, using the given method name and the
 * caller's parameters plus a cargo object. validate requires the name to start with "ext_".
 * execute then binds any callback context and the inferred callback into the cargo, stores the
 * cargo under "cargo", marks the command executed and hands the call to ApiManager. Exceptions go
 * to the callback as a GalnofenException along with the original parameters.
 */
package galnofen.android;

import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

/**
 * Represents a command to invoke a custom API on the cloud.
 *
 * @see CustomApis#invokeApi(String, JSONObject)
 */
public class InvokeCustomApiCommand extends Command<InvokeCustomApiCommand, InvokeCustomApiCallback, Void> {
    private final Logger LOGGER = new Logger(InvokeCustomApiCommand.class);
    private final ApiManager apiManager;
    private final String apiMethod;
    private final JSONObject apiParams;

    protected InvokeCustomApiCommand(GalnofenInternal galnofen, String apiMethod, JSONObject apiParams) {
        super(galnofen, InvokeCustomApiCallback.class);
        this.apiManager = galnofen.getGalnofenServices().getApiManager();
        this.apiMethod = apiMethod;
        this.apiParams = apiParams;
    }

    @Override
    public Void execute() {
        try {
            validate();
            CallbackContext.bindToCargo(getCargo(), getCallbackContext());
            this.attachInferredCallbackToCargo();
            JSONObject apiParams = this.apiParams;
            // A null parameter object is replaced by a new one. A non-null one is changed in
            // place, so the caller's JSONObject gains a "cargo" entry.
            if (apiParams == null) apiParams = new JSONObject();
            apiParams.put("cargo", getCargo());
            executed();
            this.apiManager.execute(this.apiMethod, apiParams);
        } catch (Exception ex) {
            LOGGER.w(ex);
            getInferredCallback().onInvokeCustomApi(this.apiMethod, this.apiParams, getCallbackContext(), ExceptionManager.newException(GalnofenException.class, ex));
        } catch (Throwable ex) {
            LOGGER.e(ex);
        }
        return null;
    }

    public String getApiMethod() {
        return this.apiMethod;
    }

    public JSONObject getApiParams() {
        return this.apiParams;
    }

    @Override
    public InvokeCustomApiCallback getCallback() {
        return super.getCallback();
    }

    @Override
    public boolean isInvokeAllCallbacks() {
        return super.isInvokeAllCallbacks();
    }

    @Override
    public InvokeCustomApiCommand setCallback(InvokeCustomApiCallback callback) {
        return super.setCallback(callback);
    }

    @Override
    public InvokeCustomApiCommand setInvokeAllCallbacks(boolean flag) {
        return super.setInvokeAllCallbacks(flag);
    }

    @Override
    public void validate() throws GalnofenException {
        super.validate();
        // Example: "ext_myjnd_abc" passes, while "myjnd" or null throws before any cargo is built
        // or request is sent.
        if (this.apiMethod == null || !this.apiMethod.startsWith("ext_")) {
            throw ExceptionManager.newException(IllegalCommandStateException.class, "Argument 'apiMethod' cannot be null and must start with 'ext_'");
        }
    }
}
