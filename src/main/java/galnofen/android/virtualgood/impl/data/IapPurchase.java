/*
 * Holds what one in-flight purchase needs: the transaction, the listener to notify, the
 * VirtualGoodModule and the Activity. The constructor gives each instance its own id from
 * UUIDGenerator.generateSecureUUID. After construction only the transaction can be replaced, since
 * no other field has a setter.
 */
package galnofen.android.virtualgood.impl.data;

import android.app.Activity;

import galnofen.android.impl.modules.VirtualGoodModule;
import galnofen.android.impl.util.UUIDGenerator;
import galnofen.android.virtualgood.impl.plugin.interfaces.IapPurchaseListener;

public class IapPurchase
{
    private IapTransaction iapTransaction;
    private IapPurchaseListener iapPurchaseListener;
    private final VirtualGoodModule manager;
    private Activity activity;
    private String iapPurchaseId;

    public IapPurchase(IapTransaction iapTransaction, IapPurchaseListener iapPurchaseListener, VirtualGoodModule manager,
            Activity activity)
    {
        this.iapTransaction = iapTransaction;
        this.iapPurchaseListener = iapPurchaseListener;
        this.manager = manager;
        this.activity = activity;
        this.iapPurchaseId = UUIDGenerator.generateSecureUUID();
    }

    public Activity getActivity()
    {
        return activity;
    }

    public String getIapPurchaseId()
    {
        return iapPurchaseId;
    }

    public IapPurchaseListener getIapPurchaseListener()
    {
        return iapPurchaseListener;
    }

    public IapTransaction getIapTransaction()
    {
        return iapTransaction;
    }

    public VirtualGoodModule getManager()
    {
        return manager;
    }

    /**
     * Replaces the transaction but keeps the same purchase id, listener and activity.
     */
    public void setIapTransaction(IapTransaction iapTransaction)
    {
        this.iapTransaction = iapTransaction;
    }

}
