/*
 * Passes the result of the "iapEndTx" API call to the IAP callback supplied by the base handler. A
 * failure goes to onIapEndTxFail and a response goes to onIapEndTxSuccess, and each forwards the
 * Api and payload unchanged.
 */
package galnofen.android.virtualgood.impl.api;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;

public class IapEndTxApiHandler extends BaseIapApiHandler implements ApiHandler
{
    public IapEndTxApiHandler(GalnofenServices managers)
    {
        super(managers);
    }

    @Override
    public String getApiMethod()
    {
        return "iapEndTx";
    }

    @Override
    public void handleFailure(Api api, ApiPayload payload)
    {
        this.getIapApiCallback().onIapEndTxFail(api, payload);

    }

    @Override
    public void handleResponse(Api api, ApiPayload payload)
    {
        this.getIapApiCallback().onIapEndTxSuccess(api, payload);

    }

}
