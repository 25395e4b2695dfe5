/*
 * Persists in-app purchase transactions as JSON strings in the shared Store, keyed by transaction
 * id, and rebuilds them through IapTransaction.getFromJson. Each Store call passes this instance
 * along with the key. Reads that fail are logged and skipped rather than thrown.
 */
package galnofen.android.virtualgood.impl.store;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;
import galnofen.android.virtualgood.impl.data.IapTransaction;

import org.json.JSONObject;

public class IapStore {
    private Store store;
    private CallbackCenter cbc;

    public IapStore(GalnofenServices services){
        this.store = services.getStore();
        this.cbc = services.getCallbackCenter();
    }

    /**
     * Returns null and logs a warning on any failure, for example a key with no stored value or
     * text that is not valid JSON.
     */
    public IapTransaction get(String key){
        IapTransaction iap = null;
        try{
            String json = store.get(key, this);
            JSONObject jo = new JSONObject(json);
            iap = IapTransaction.getFromJson(cbc, jo);

        }catch(Exception e){
            new Logger(this.getClass()).w(e);
        }
        return iap;
    }

    public List<IapTransaction> getAll(){
        ArrayList<IapTransaction> list = new ArrayList<IapTransaction>();

        // Keys whose entry cannot be read are dropped, so the list may be shorter than the key
        // set.
        for(String key : store.getKeys(this)){
            IapTransaction iap = get(key);
            if(iap != null){
                list.add(iap);
            }
        }
        return list;
    }

    /**
     * Loads and parses every stored transaction, then keeps only those whose app store equals
     * appStore exactly.
     */
    public List<IapTransaction> getTransactions(String appStore){
        List<IapTransaction> all = getAll();

        List<IapTransaction> iaps = new ArrayList<IapTransaction>();
        for(IapTransaction iap : all){
            if(iap.getAppStore().equals(appStore)){
                iaps.add(iap);
            }
        }
        return iaps;
    }

    public void remove(IapTransaction iap){
        store.remove(iap.getTransactionId(), this);

    }

    /**
     * Serialised with the same callback center that get uses to rebuild; saving again under the
     * same transaction id writes the same key.
     */
    public void save(IapTransaction iap){
        String key = iap.getTransactionId();
        String json = iap.toJson(cbc).toString();
        store.save(key, json, this);
    }

}
