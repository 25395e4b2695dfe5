/*
 * Handles "requestPurchase" by looking up the virtual good whose id is the "packageId" param and
 * starting its purchase from the current activity. Every entry point runs this lookup. A web call
 * then also runs the registered "dismiss" handler, passing its own second argument on as the page
 * name, so the page that asked to buy receives a dismiss request.
 */
package galnofen.android.impl.method.handlers;

import android.app.Activity;

import java.util.List;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.method.MethodHandler;
import galnofen.android.virtualgood.FindVirtualGoodsCallback;
import galnofen.android.virtualgood.VirtualGood;
import galnofen.android.virtualgood.VirtualGoods;

import org.json.JSONObject;

public class RequestPurchaseMethodHandler implements MethodHandler {

    private final GalnofenServices galnofenServices;

    public RequestPurchaseMethodHandler(GalnofenServices galnofenServices) {
        this.galnofenServices = galnofenServices;
    }

    @Override
    public String getMethod() {
        return "requestPurchase";
    }

    @Override
    public void handleWebInvoke(JSONObject params, String callback) {
        handleInvoke(params);
        final MethodHandler methodHandler = galnofenServices.
                getMethodHandlerRegistry().getMethodHandler("dismiss");
        // Dismiss runs only when a "dismiss" handler is registered and a page name was given. An
        // empty JSONObject is enough because DismissMethodHandler never reads its params.
        if (methodHandler != null && callback != null) {
            methodHandler.handleWebInvoke(new JSONObject(), callback);
        }
    }

    @Override
    public void handleServerInvoke(JSONObject params) {
        handleInvoke(params);
    }

    @Override
    public void handlePushInvoke(JSONObject params) {
        handleInvoke(params);
    }

    @Override
    public void handleEventInvoke(String eventName, JSONObject params) {
        handleInvoke(params);
    }

    @Override
    public void handleInvoke(JSONObject params) {
        // Null params or a missing "packageId" end the call before any lookup.
        if (params == null || !params.has("packageId")) {
            return;
        }

        final String packageId = params.optString("packageId", null);
        if (packageId == null) {
            return;
        }
        
        // The activity is captured here, before the lookup, and used later inside the find
        // callback.
        final Activity activity = galnofenServices.getActivityLifecycleHandler().getCurrentActivity();

        VirtualGoods.find()
                .addVirtualGoodIds(packageId)
                .setCallback(new FindVirtualGoodsCallback() {
                 @Override
                 public void onFindVirtualGoods(List<VirtualGood> list, CallbackContext callbackContext, GalnofenException e) {
                     // An error, a null result or an empty list ends the purchase silently. When
                     // several goods match, only the first one is purchased.
                     if (e != null || list == null || list.size() <= 0) {
                         return;
                     }
                     list.get(0).purchase(activity).execute();
                 }
             }).execute();


    }

}
