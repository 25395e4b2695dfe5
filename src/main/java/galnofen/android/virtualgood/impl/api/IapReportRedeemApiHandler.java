/*
 * Passes the result of the "iapReportRedeem" API call to the IAP callback supplied by the base
 * handler. A failure goes to onIapReportRedeemFail and a response goes to
 * onIapReportRedeemSuccess, and each forwards the Api and payload unchanged.
 */
package galnofen.android.virtualgood.impl.api;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;

public class IapReportRedeemApiHandler extends BaseIapApiHandler implements ApiHandler
{
    public IapReportRedeemApiHandler(GalnofenServices managers)
    {
        super(managers);
    }

    @Override
    public String getApiMethod()
    {
        return "iapReportRedeem";
    }

    @Override
    public void handleFailure(Api api, ApiPayload apiPayload)
    {
        this.getIapApiCallback().onIapReportRedeemFail(api, apiPayload);

    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload)
    {

        this.getIapApiCallback().onIapReportRedeemSuccess(api, apiPayload);
    }

}
