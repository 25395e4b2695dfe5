/*
 * Listener contract for in-app purchase API answers. Each API method has one success method and
 * one failure method, and each receives the api that was called and the payload that came back.
 * Handlers reach these listeners through the callback center's proxy, so one answer may reach
 * several listeners.
 */
package galnofen.android.virtualgood.impl.callback;

import galnofen.android.Callback;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiPayload;

/**
 * Receives the answers of the in-app purchase API methods (iapBeginTx, iapEndTx, iapAckEndTx,
 * iapReportRestore, iapReportRedeem). The api is null when the failure came inside a response.
 */
public interface IapApiCallback extends Callback {

    void onIapAckTxFail(Api api, ApiPayload payload);

    void onIapAckTxSuccess(Api api, ApiPayload payload);

    void onIapBeginFail(Api api, ApiPayload payload);

    void onIapBeginTxSuccess(Api api, ApiPayload payload);

    void onIapEndTxFail(Api api, ApiPayload payload);

    void onIapEndTxSuccess(Api api, ApiPayload payload);

    void onIapReportRedeemFail(Api api, ApiPayload payload);

    void onIapReportRedeemSuccess(Api api, ApiPayload payload);

    void onIapReportRestoreFail(Api api, ApiPayload payload);

    void onIapReportRestoreSuccess(Api api, ApiPayload payload);
}
