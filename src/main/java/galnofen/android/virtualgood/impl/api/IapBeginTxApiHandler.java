/*
 * Passes the result of the "iapBeginTx" API call to the IAP callback supplied by the base handler.
 * A failure goes to onIapBeginFail and a response goes to onIapBeginTxSuccess, and each forwards
 * the Api and payload unchanged.
 */
package galnofen.android.virtualgood.impl.api;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;

public class IapBeginTxApiHandler extends BaseIapApiHandler implements ApiHandler
{
    public IapBeginTxApiHandler(GalnofenServices managers)
    {
        super(managers);
    }

    @Override
    public String getApiMethod()
    {
        return "iapBeginTx";
    }

    @Override
    public void handleFailure(Api api, ApiPayload payload)
    {
        this.getIapApiCallback().onIapBeginFail(api, payload);

    }

    @Override
    public void handleResponse(Api api, ApiPayload payload)
    {
        this.getIapApiCallback().onIapBeginTxSuccess(api, payload);

    }

}
