/*
 * Passes the result of the "iapAckEndTx" API call to the IAP callback supplied by the base
 * handler. A failure goes to onIapAckTxFail and a response goes to onIapAckTxSuccess, and each
 * forwards the Api and payload unchanged.
 */
package galnofen.android.virtualgood.impl.api;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;

public class IapAckEndTxApiHandler extends BaseIapApiHandler implements ApiHandler
{
    public IapAckEndTxApiHandler(GalnofenServices managers)
    {
        super(managers);
    }

    @Override
    public String getApiMethod()
    {
        return "iapAckEndTx";
    }

    @Override
    public void handleFailure(Api api, ApiPayload payload)
    {
        this.getIapApiCallback().onIapAckTxFail(api, payload);

    }

    @Override
    public void handleResponse(Api api, ApiPayload payload)
    {
        this.getIapApiCallback().onIapAckTxSuccess(api, payload);

    }

}
