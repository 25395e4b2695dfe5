/*
 * Passes the result of the "iapReportRestore" API call to the IAP callback supplied by the base
 * handler. Each outcome is first logged at debug level through the inherited logger and then
 * forwarded, to onIapReportRestoreFail or onIapReportRestoreSuccess.
 */
package galnofen.android.virtualgood.impl.api;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;

public class IapReportRestoreApiHandler extends BaseIapApiHandler implements ApiHandler
{
    public IapReportRestoreApiHandler(GalnofenServices managers)
    {
        super(managers);
    }

    @Override
    public String getApiMethod()
    {
        return "iapReportRestore";
    }

    @Override
    public void handleFailure(Api api, ApiPayload payload)
    {
        logger.d("api fail");
        this.getIapApiCallback().onIapReportRestoreFail(api, payload);

    }

    @Override
    public void handleResponse(Api api, ApiPayload payload)
    {
        logger.d("api success");
        this.getIapApiCallback().onIapReportRestoreSuccess(api, payload);
    }

}
