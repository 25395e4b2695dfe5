/*
 * Drives stored in-app purchase transactions through a fixed chain of states until they are
 * complete. run() passes each queued transaction that is not already running to
 * processIapTransaction, which calls the iapEndTx or iapAckEndTx API or fires the success
 * callbacks. The IapApiCallback methods find the transaction by the response's "txId" parameter
 * and move it on with goToNextState, which saves the new state, clears the running mark and calls
 * run() again. loadTransactions() or resume() must fill the queue from the store before run() has
 * anything to do.
 */
package galnofen.android.virtualgood.impl;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.modules.VirtualGoodModule;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;
import galnofen.android.impl.util.Logger;
import galnofen.android.virtualgood.PurchaseVirtualGoodCallback;
import galnofen.android.virtualgood.ReceiptVerificationFailedException;
import galnofen.android.virtualgood.VirtualGoodsException;
import galnofen.android.virtualgood.impl.api.IapApiHelper;
import galnofen.android.virtualgood.impl.callback.IapApiCallback;
import galnofen.android.virtualgood.impl.data.IapTransaction;
import galnofen.android.virtualgood.impl.data.IapTransaction.TransactionState;

public class PostPurchaseProcessor implements CallbackChangeCallback, IapApiCallback {
  
  /**
   * Each key moves to its value on success; Init, Checkout and Complete have no entry, so
   * goToNextState without an override stops there. Example path: PendingVerify, Verified,
   * PendingSuccessCallback, Complete.
   */
  private static final HashMap<TransactionState, TransactionState> stateRoutes = new HashMap<TransactionState, TransactionState>() {
    {
      put(TransactionState.PendingCancel, TransactionState.Canceled);
      put(TransactionState.PendingFail, TransactionState.Failed);
      put(TransactionState.PendingVerify, TransactionState.Verified);
      put(TransactionState.Verified, TransactionState.PendingSuccessCallback);
      put(TransactionState.Canceled, TransactionState.Complete);
      put(TransactionState.Failed, TransactionState.Complete);
      put(TransactionState.PendingSuccessCallback, TransactionState.Complete);
    }
  };
  
  /**
   * Matches API responses to transactions by id; add() fills it only for a non-empty id, and
   * remove() does not clear it.
   */
  private ConcurrentHashMap<String, IapTransaction> iapTransactions = new ConcurrentHashMap<String, IapTransaction>();
  /**
   * Every transaction still to be driven; run() iterates a snapshot of this list, so removals
   * during the loop do not disturb it.
   */
  private CopyOnWriteArrayList<IapTransaction> todoList = new CopyOnWriteArrayList<IapTransaction>();
  
  /**
   * Transactions already dispatched and waiting for a result; run() skips them, keeping one step
   * in flight per transaction.
   */
  private CopyOnWriteArrayList<IapTransaction> runningList = new CopyOnWriteArrayList<IapTransaction>();
  
  private Logger LOGGER = new Logger(PostPurchaseProcessor.class);
  
  private GalnofenServices galnofenServices;
  
  private VirtualGoodModule virtualGoodModule;
  
  public PostPurchaseProcessor(VirtualGoodModule vgoodCtrl, GalnofenServices galnofenServices) {
    this.virtualGoodModule = vgoodCtrl;
    this.galnofenServices = galnofenServices;
  }
  
  private void addAll(List<IapTransaction> iapRecords) {
    for (IapTransaction i : iapRecords)
      add(i);
  }
  
  private IapTransaction getTransactionWithApiPayload(ApiPayload apiPayload) {
    String transId = apiPayload.getApiParams().getParamAsString("txId");
    
    IapTransaction iapTransaction = null;
    if (transId != null) {
      iapTransaction = iapTransactions.get(transId);
    }
    
    return iapTransaction;
  }
  
  private void goToNextState(IapTransaction iap) {
    goToNextState(iap, null);
  }
  
  private void goToNextState(IapTransaction iap, TransactionState overrideState) {
    TransactionState nextState;
    if (overrideState == null) {
      nextState = stateRoutes.get(iap.getTransactionState());
    } else {
      nextState = overrideState;
    }
    
    if (nextState == null) {
      // no further state: stop processing but keep the stored record
      remove(iap, false);
      
    } else {
      iap.setTransactionState(nextState);
      virtualGoodModule.getIapStore().save(iap);
      runningList.remove(iap);
      run();
    }
  }
  
  /**
   * Shared handler for failed iapEndTx and iapAckEndTx calls; every exception the Api reports goes
   * to purchaseFail first. A retryable failure drops the transaction from memory only, so the
   * stored record is queued again on the next resume().
   */
  private void handleShouldRetry(Api api, ApiPayload payload) {
    
    IapTransaction tx = getTransactionWithApiPayload(payload);
    
    if (tx != null) {
      if (api != null) {
        for (GalnofenException ex : api.getExceptions()) {
          LOGGER.d(ex);
          virtualGoodModule.purchaseFail(ex, tx);
        }
      }
      
      if (payload.shouldRetry()) {
        remove(tx, false);
        
      } else {
        if (tx.getTransactionState() == TransactionState.PendingVerify) {
          
          // Used when the payload carries no API error at all.
          String apiErrorType = "SERVER_ERROR";
          // purchase fail callback
          if (payload.getApiError() != null)
            apiErrorType = payload.getApiError().getType();
          
          // Only the "BAD_RECEIPT" subtype maps to ReceiptVerificationFailedException; every other
          // error becomes a VirtualGoodsException carrying the error type.
          if (payload.getApiError() != null && payload.getApiError().getSubtype() != null && payload.getApiError().getSubtype().equals("BAD_RECEIPT"))
            virtualGoodModule.purchaseFail(ExceptionManager.newException(ReceiptVerificationFailedException.class), tx);
          else
            virtualGoodModule.purchaseFail(ExceptionManager.newException(VirtualGoodsException.class, apiErrorType), tx);
          
          // go to failed state
          goToNextState(tx, TransactionState.Failed);
          
        } else {
          // A final failure in any state but PendingVerify deletes the stored record too, so the
          // transaction is dropped for good.
          remove(tx, true);
        }
      }
      
    } else {
      LOGGER.w("[error] handle iap api response, iap record not found");
    }
  }
  
  /**
   * Shares the object's lock with run(), so removal and dispatch do not interleave; inclIapStore
   * decides whether the persisted record goes as well.
   */
  private synchronized void remove(IapTransaction iap, boolean inclIapStore) {
    if (todoList.contains(iap)) {
      todoList.remove(iap);
    }
    
    if (runningList.contains(iap)) {
      runningList.remove(iap);
    }
    
    if (inclIapStore)
      virtualGoodModule.getIapStore().remove(iap);
  }
  
  /**
   * Clearing the running mark lets the following run() dispatch the transaction again in its
   * current state.
   */
  private void retry(IapTransaction iap) {
    runningList.remove(iap);
    run();
  }
  
  public void add(IapTransaction iap) {
    LOGGER.i("add transaction: " + iap.toString());
    todoList.add(iap);
    if ((iap.getTransactionId() != null) && !iap.getTransactionId().equals("")) {
      iapTransactions.put(iap.getTransactionId(), iap);
    }
  }
  
  /**
   * Only queues the stored transactions; nothing is dispatched until run() is called, as resume()
   * does.
   */
  public void loadTransactions() {
    List<IapTransaction> transactions = virtualGoodModule.getIapStore().getAll();
    
    // check Init
    for (IapTransaction iap : transactions) {
      
      if(iap.getTransactionState() == TransactionState.Init) {
        iap.setTransactionState(TransactionState.PendingCancel);
      }
      
      // a transaction left in Checkout is cancelled unless its store is "google"
      if (iap.getTransactionState() == TransactionState.Checkout && !iap.getAppStore().equals("google")) {
        iap.setTransactionState(TransactionState.PendingCancel);
      }
    }
    
    addAll(transactions);
  }
  
  @Override
  public void onCallbackAdd(Callback callback) {
    // Adding any callback restarts processing, but only once GalnofenInternal reports ready.
    if (GalnofenInternal.isReady()) {
      // we only process callbacks when callback is implemented
      if (galnofenServices.getCallbackCenter().hasCallback(PurchaseVirtualGoodCallback.class))
        run();
    }
  }
  
  @Override
  public void onCallbackRemove(Callback callback) {
    
  }
  
  @Override
  public void onIapAckTxFail(Api api, ApiPayload payload) {
    handleShouldRetry(api, payload);
  }
  
  @Override
  public void onIapAckTxSuccess(Api api, ApiPayload payload) {
    // Moves Verified to PendingSuccessCallback, and Failed or Canceled to Complete.
    IapTransaction iap = getTransactionWithApiPayload(payload);
    if (iap != null) {
      goToNextState(iap);
    } else
      LOGGER.w("onIapEndTxSuccess, iap record not found");
  }
  
  @Override
  public void onIapBeginFail(Api api, ApiPayload payload) {
    // do nth
  }
  
  @Override
  public void onIapBeginTxSuccess(Api api, ApiPayload payload) {
    // do nth
  }
  
  @Override
  public void onIapEndTxFail(Api api, ApiPayload payload) {
    handleShouldRetry(api, payload);
  }
  
  @Override
  public void onIapEndTxSuccess(Api api, ApiPayload payload) {
    // Moves PendingVerify, PendingFail or PendingCancel to Verified, Failed or Canceled, which
    // run() then acknowledges through iapAckEndTx.
    IapTransaction iap = getTransactionWithApiPayload(payload);
    
    if (iap != null) {
      // placing order id into transaction here so we receive it in purchaseSuccess
      iap.setOrderId(payload.getApiParams().getParams().optString("orderId"));

      goToNextState(iap);
    } else
      LOGGER.w("onIapEndTxSuccess, iap record not found");
  }
  
  @Override
  public void onIapReportRedeemFail(Api api, ApiPayload payload) {
    // do nth
  }
  
  @Override
  public void onIapReportRedeemSuccess(Api api, ApiPayload payload) {
    // do nth
  }
  
  @Override
  public void onIapReportRestoreFail(Api api, ApiPayload payload) {
    // do nth
  }
  
  @Override
  public void onIapReportRestoreSuccess(Api api, ApiPayload payload) {
    // do nth
  }
  
  public void processIapTransaction(IapTransaction iap) {
    LOGGER.i(iap.toString());
    
    try {
      
      // Pending states end the transaction on the server and settled states acknowledge that end,
      // with results arriving through the IapApiCallback methods; Init and Checkout fall to
      // default and stay marked running.
      switch (iap.getTransactionState()) {
      case PendingVerify:
      case PendingFail:
      case PendingCancel:
        galnofenServices.getApiManager().execute("iapEndTx", IapApiHelper.toApiParams(iap));
        break;
      
      case Verified:
      case Failed:
      case Canceled:
        galnofenServices.getApiManager().execute("iapAckEndTx", IapApiHelper.toApiParams(iap));
        break;
      
      case PendingSuccessCallback:
        // The success callback and confirmation come before the move to Complete, which is then
        // dispatched and deletes the stored record.
        virtualGoodModule.purchaseSuccess(iap);
        virtualGoodModule.comfirmIapPurchase(iap);
        goToNextState(iap);
        break;
      
      case Complete:
        remove(iap, true);
        break;
      default:
        break;
      }
    } catch (Exception ex) {
      // The exception is only logged; the transaction stays in runningList, so run() skips it
      // until it is removed.
      LOGGER.w(ex);
    }
  }
  
  public void resume() {
    loadTransactions();
    run();
  }
  
  /**
   * A nested call from goToNextState re-enters on the same thread, since Java monitors are
   * reentrant, while other threads wait.
   */
  public synchronized void run() {
    for (IapTransaction t : todoList) {
      if (!runningList.contains(t)) {
        runningList.add(t);
        processIapTransaction(t);
      }
    }
  }
}
