// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the iap API methods.
// Transactions are kept in bucket "iapTx" by txId. A store receipt ({signedData, signature}) is
// taken as made by the store when its signature is the store stand-in's signature of the order id
// and purchase token in signedData: Base64(SHA-256(orderId + ":" + purchaseToken)).
package galnofen.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IapMethods {

    private IapMethods() {
    }

    static void install(ServiceStandIn service) {
        // Starts a purchase of a virtual store package: answers a new txId and the package's store
        // sku from the plugin's sku mappings in the envars.
        service.handle("iapBeginTx", (params, state) -> {
            String appSku = params.optString("appSku", null);
            String plugin = params.optString("plugin", "");
            JSONObject result = new JSONObject().put("iapPurchaseId", params.opt("iapPurchaseId")).put("appSku", appSku);
            JSONObject store = state.envars().optJSONObject("virtualstore");
            JSONObject packages = store != null ? store.optJSONObject("packages") : null;
            if (appSku == null || packages == null || !packages.has(appSku)) {
                throw new ServiceStandIn.Failure("VS_ERROR", "PACKAGE_NOT_FOUND", false).withParams(result);
            }
            String appStoreSku = appStoreSku(state, plugin, appSku);
            if (appStoreSku == null) {
                throw new ServiceStandIn.Failure("VS_ERROR", "SKU_NOT_FOUND", false).withParams(result);
            }
            String txId = UUID.randomUUID().toString();
            state.bucket("iapTx").put(txId, new JSONObject().put("installId", state.installId()).put("plugin", plugin)
                    .put("appSku", appSku).put("appStoreSku", appStoreSku).put("status", "BEGUN"));
            return result.put("txId", txId).put("appStoreSku", appStoreSku);
        });
        // Ends a begun transaction with the purchase status; a COMPLETED one must carry the
        // store's receipt of this transaction, whose order id is answered.
        service.handle("iapEndTx", (params, state) -> {
            String txId = params.optString("txId", null);
            JSONObject tx = transaction(state, txId);
            JSONObject result = new JSONObject().put("txId", txId);
            String status = params.optString("purchaseStatus", "");
            if (!status.matches("COMPLETED|FAILED|CANCELED")) {
                throw new ServiceStandIn.Failure("ILLEGAL_ARGUMENT", "PURCHASE_STATUS_INVALID", false).withParams(result);
            }
            if (status.equals("COMPLETED")) {
                JSONObject receipt = storeReceipt(params.optJSONObject("purchaseResponse"));
                if (receipt == null || !receipt.optString("productId").equals(tx.optString("appStoreSku"))
                        || !receipt.optString("developerPayload").equals(txId)) {
                    tx.put("status", "BAD_RECEIPT");
                    throw new ServiceStandIn.Failure("VS_ERROR", "BAD_RECEIPT", false).withParams(result);
                }
                tx.put("orderId", receipt.optString("orderId"));
                result.put("orderId", receipt.optString("orderId"));
            }
            tx.put("status", status);
            return result;
        });
        service.handle("iapAckEndTx", (params, state) -> {
            String txId = params.optString("txId", null);
            transaction(state, txId).put("acked", true);
            return new JSONObject().put("txId", txId);
        });
        // Answers the packages whose store receipts are the store's and match the plugin's sku
        // mappings.
        service.handle("iapReportRestore", (params, state) -> {
            String plugin = params.optString("plugin", "");
            JSONArray restored = new JSONArray();
            JSONArray responses = params.optJSONArray("restoreResponses");
            for (int i = 0; responses != null && i < responses.length(); i++) {
                JSONObject response = responses.getJSONObject(i);
                String appSku = response.optString("appSku", null);
                if (appSku != null && ownedReceipt(state, plugin, appSku, response) != null) {
                    restored.put(new JSONObject().put("appSku", appSku).put("appStoreSku", response.optString("appStoreSku")));
                }
            }
            state.install().put("restored", restored);
            return new JSONObject().put("plugin", plugin).put("restoreResponses", restored);
        });
        // Answers the redeemed (promo code) packages whose store receipts are the store's.
        service.handle("iapReportRedeem", (params, state) -> {
            String plugin = params.optString("plugin", "");
            JSONArray redeemed = new JSONArray();
            JSONArray responses = params.optJSONArray("redeemResponses");
            for (int i = 0; responses != null && i < responses.length(); i++) {
                JSONObject response = responses.getJSONObject(i);
                String packageId = response.optString("packageId", null);
                if (packageId != null && ownedReceipt(state, plugin, packageId, response) != null) {
                    redeemed.put(new JSONObject().put("packageId", packageId)
                            .put("appStoreSku", response.optString("appStoreSku"))
                            .put("purchaseResponse", response.getJSONObject("purchaseResponse").toString()));
                }
            }
            state.install().put("redeemed", redeemed);
            return new JSONObject().put("plugin", plugin).put("redeemResponses", redeemed);
        });
    }

    /** The begun transaction with this id, or an error result. */
    private static JSONObject transaction(ServiceStandIn.State state, String txId) throws Exception {
        JSONObject tx = txId != null ? state.bucket("iapTx").optJSONObject(txId) : null;
        if (tx == null) {
            throw new ServiceStandIn.Failure("VS_ERROR", "TRANSACTION_NOT_FOUND", false)
                    .withParams(new JSONObject().put("txId", txId));
        }
        return tx;
    }

    /** The store sku the plugin's envars map the package to, or null. */
    private static String appStoreSku(ServiceStandIn.State state, String plugin, String appSku) {
        JSONObject pluginEnvars = state.envars().optJSONObject(plugin);
        JSONObject sku = pluginEnvars != null ? pluginEnvars.optJSONObject("sku") : null;
        JSONObject mappings = sku != null ? sku.optJSONObject("mappings") : null;
        return mappings != null ? mappings.optString(appSku, null) : null;
    }

    /** The signed data of a response's receipt when it is the store's receipt of the package's store sku. */
    private static JSONObject ownedReceipt(ServiceStandIn.State state, String plugin, String appSku, JSONObject response) {
        String appStoreSku = appStoreSku(state, plugin, appSku);
        JSONObject receipt = storeReceipt(response.optJSONObject("purchaseResponse"));
        return receipt != null && appStoreSku != null && appStoreSku.equals(receipt.optString("productId")) ? receipt : null;
    }

    /** The signed data of {signedData, signature} when the store signed it, otherwise null. */
    private static JSONObject storeReceipt(JSONObject purchaseResponse) {
        if (purchaseResponse == null) {
            return null;
        }
        try {
            JSONObject signed = new JSONObject(purchaseResponse.optString("signedData"));
            String signature = signature(signed.optString("orderId"), signed.optString("purchaseToken"));
            return signature.equals(purchaseResponse.optString("signature")) ? signed : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String signature(String orderId, String purchaseToken) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((orderId + ":" + purchaseToken).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
