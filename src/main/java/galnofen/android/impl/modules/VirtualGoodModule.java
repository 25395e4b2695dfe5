/*
 * Runs in-app purchase and restore of virtual goods on top of an IAP plugin and a server API.
 * reloadPackages builds the catalog in virtualGoods from the "virtualstore" envars, joined with
 * items from VirtualItemModule. A purchase runs purchase() → iapBeginTx → onIapBeginTxSuccess →
 * plugin requestPurchase → IapPurchaseListener, which saves the transaction state to IapStore and
 * queues it on PostPurchaseProcessor. A restore runs restore() → plugin → IapRestoreListener →
 * iapReportRestore → onIapReportRestoreSuccess/Fail, with the caller's callback carried through
 * the request cargo. Results reach callers on the services handler through
 * IapPackagePurchaseStatusCallbackProxy, and app events go to TrackIapCallback. boot must run
 * before any other method, since it sets services and callbackCenter.
 */
package galnofen.android.impl.modules;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.ModuleNotFoundException;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.PluginException;
import galnofen.android.impl.PriceHelper;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandlerRegistry;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.app.AbstractAppStore;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.storage.Key;
import galnofen.android.impl.method.MethodHandlerRegistry;
import galnofen.android.impl.method.handlers.IapRecoverMethodHandler;
import galnofen.android.impl.method.handlers.RequestPurchaseMethodHandler;
import galnofen.android.impl.module.BaseModule;
import galnofen.android.impl.module.ModuleManager;
import galnofen.android.impl.plugin.PluginMangerLifeCycleCallback;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;
import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;
import galnofen.android.virtualgood.AppStoreNotAvailableException;
import galnofen.android.virtualgood.AppStoreSkuNotAvailableException;
import galnofen.android.virtualgood.FindVirtualGoodsCallback;
import galnofen.android.virtualgood.InvalidPaymentException;
import galnofen.android.virtualgood.PaymentNotAllowedException;
import galnofen.android.virtualgood.PriceAndCurrency;
import galnofen.android.virtualgood.PurchaseCancelledException;
import galnofen.android.virtualgood.PurchaseFailedException;
import galnofen.android.virtualgood.PurchaseVirtualGoodCallback;
import galnofen.android.virtualgood.ReceiptVerificationFailedException;
import galnofen.android.virtualgood.RestoreFailedException;
import galnofen.android.virtualgood.RestoreNotSupportedException;
import galnofen.android.virtualgood.RestoreVirtualGoodsCallback;
import galnofen.android.virtualgood.VirtualGood;
import galnofen.android.virtualgood.VirtualGoodAlreadyOwnedException;
import galnofen.android.virtualgood.VirtualGoodCallbackNotSetException;
import galnofen.android.virtualgood.VirtualGoodNotFoundException;
import galnofen.android.virtualgood.VirtualGoodsException;
import galnofen.android.virtualgood.impl.PostPurchaseProcessor;
import galnofen.android.virtualgood.impl.VirtualGoodIdsAndCategoriesBuilder;
import galnofen.android.virtualgood.impl.api.IapAckEndTxApiHandler;
import galnofen.android.virtualgood.impl.api.IapApiHelper;
import galnofen.android.virtualgood.impl.api.IapBeginTxApiHandler;
import galnofen.android.virtualgood.impl.api.IapEndTxApiHandler;
import galnofen.android.virtualgood.impl.api.IapReportRedeemApiHandler;
import galnofen.android.virtualgood.impl.api.IapReportRestoreApiHandler;
import galnofen.android.virtualgood.impl.callback.IapApiCallback;
import galnofen.android.virtualgood.impl.callback.VirtualGoodsUpdateCallback;
import galnofen.android.virtualgood.impl.data.IapAppStoreLocalizedData;
import galnofen.android.virtualgood.impl.data.IapPurchase;
import galnofen.android.virtualgood.impl.data.IapRedeem;
import galnofen.android.virtualgood.impl.data.IapRestore;
import galnofen.android.virtualgood.impl.data.IapTransaction;
import galnofen.android.virtualgood.impl.plugin.interfaces.IapPlugin;
import galnofen.android.virtualgood.impl.plugin.interfaces.IapRedeemCallback;
import galnofen.android.virtualgood.impl.store.IapStore;
import galnofen.android.virtualitem.VirtualItem;
import galnofen.android.virtualitem.VirtualItemAndQuantity;
import galnofen.android.virtualitem.VirtualItemBundle;
import galnofen.android.virtualitem.VirtualItemType;
import galnofen.android.virtualitem.util.ImageValue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the callback, plugin-manager, envars, API-result and redeem interfaces so that boot
 * can register this one object with the callback center on the system and default channels. State
 * shared by the nested classes and the flows is the catalog map, the map of in-flight purchases,
 * and the lazily made store and status proxy.
 */
public class VirtualGoodModule extends BaseModule implements
		CallbackChangeCallback, PluginMangerLifeCycleCallback, IapApiCallback,
		IapRedeemCallback, EnvarsLifecycleCallback {

	/**
	 * IAP Restore Listener
	 * 
	 * 
	 */
	public static class IapRestoreListener implements
			galnofen.android.virtualgood.impl.plugin.interfaces.IapRestoreListener {

		private CallbackCenter callbackCenter;
		private GalnofenServices galnofenServices;
		private VirtualGoodModule virtualGoodModule;

		/**
		 * Stores the collaborators. Of these, only the module is used below, to turn plugin
		 * restore results into callbacks and server reports.
		 */
		public IapRestoreListener(CallbackCenter callbackCenter,
				GalnofenServices galnofenServices,
				VirtualGoodModule virtualGoodModule) {
			this.galnofenServices = galnofenServices;
			this.callbackCenter = callbackCenter;
			this.virtualGoodModule = virtualGoodModule;
		}

		@Override
		public void onIapRestoreFailed(IapRestore iapRestore) {
			// Marks the restore FAILED and hands the caller's callback, context and flag to
			// restoreFail. The plugin's exception, if any, becomes the cause of a
			// RestoreFailedException; otherwise a bare RestoreFailedException is sent.
			try {
				iapRestore.setRestoreStatus(IapRestore.RestoreStatus.FAILED);
				GalnofenException e = iapRestore.getGalnofenException();
				if (e != null) {
					virtualGoodModule
							.restoreFail(iapRestore
									.getIapPackagesRestoreCallback(), iapRestore
									.getCallbackContext(), iapRestore
									.isAlsoInvokeCallbackCenter(),
									ExceptionManager.newException(
											RestoreFailedException.class, e));
				} else {
					virtualGoodModule
							.restoreFail(iapRestore
									.getIapPackagesRestoreCallback(), iapRestore
									.getCallbackContext(), iapRestore
									.isAlsoInvokeCallbackCenter(),
									ExceptionManager
											.newException(RestoreFailedException.class));
				}
			} catch (Exception e) {
				// Any error here is only logged, so the plugin's call into this listener never
				// sees an exception.
				log.d(e);
			}
		}

		@Override
		public void onIapRestoreSuccess(IapRestore iapRestore) {
			try {
				// The status is set to COMPLETED before restoreSuccess sends the iapReportRestore
				// request. restoreSuccess turns its own failures into restoreFail, so the catch
				// below only sees errors that escape that handling.
				iapRestore.setRestoreStatus(IapRestore.RestoreStatus.COMPLETED);
				virtualGoodModule.restoreSuccess(iapRestore);
			} catch (Exception e) {
				log.d(e);
			}
		}
	}

	/**
	 * IAP Purchase Listener
	 * 
	 * 
	 */
	public class IapPurchaseListener implements
            galnofen.android.virtualgood.impl.plugin.interfaces.IapPurchaseListener {
		/**
		 * Inner (non-static) class: it uses the module's store, post-purchase processor and
		 * purchaseCancel/purchaseFail. For a cancel, the pending state is saved first, the cancel
		 * callback and event are fired, and then the transaction is queued and the processor is
		 * run.
		 */
		@Override
		public void onIapCanceled(IapPurchase iapPurchase) {
			IapTransaction iapTransaction = iapPurchase
					.getIapTransaction();
			iapTransaction
					.setTransactionState(IapTransaction.TransactionState.PendingCancel);

			getIapStore().save(iapTransaction);

			purchaseCancel(iapTransaction);

			postPurchaseProcessor.add(iapTransaction);
			postPurchaseProcessor.run();
		}

		/**
		 * Same order as a cancel, but with PendingFail, and the plugin's exception goes to
		 * purchaseFail. That exception ends up in the caller's callback and in the "reason" of the
		 * app event.
		 */
		@Override
		public void onIapFailed(IapPurchase iapPurchase, GalnofenException e) {
			IapTransaction iapTransaction = iapPurchase
					.getIapTransaction();
			iapTransaction
					.setTransactionState(IapTransaction.TransactionState.PendingFail);
			getIapStore().save(iapTransaction);

			purchaseFail(e, iapTransaction);

			postPurchaseProcessor.add(iapTransaction);
			postPurchaseProcessor.run();
		}

		@Override
		public void onIapSuccess(IapPurchase iapPurchase) {
			// Unlike cancel and fail, success fires no callback here. The transaction is only
			// saved as PendingVerify and queued for the post-purchase processor.
			IapTransaction iapTransaction = iapPurchase
					.getIapTransaction();
			iapTransaction
					.setTransactionState(IapTransaction.TransactionState.PendingVerify);
			getIapStore().save(iapTransaction);
			postPurchaseProcessor.add(iapTransaction);
			postPurchaseProcessor.run();
		}
	}

	/**
	 * Provides additional dynamic information for the virtual good.
	 * 
	 * 
	 */
	private class FindVirtualGoodsCallbackProxy implements VirtualGoodsUpdateCallback {
		/**
		 * Holds one find request: the goods picked by the builder plus the caller's callback,
		 * context and flag. The goods are delivered after the plugin signals that product details
		 * have been updated.
		 */
		private FindVirtualGoodsCallback findVirtualGoodsCallback;
		private CallbackContext callbackContext;
		private boolean alsoInvokeCallbackCenter;
		private ArrayList<VirtualGood> requestPackages;

		/**
		 * The constructor registers this proxy on the system channel. Creating it is therefore
		 * enough to receive onVirtualGoodsUpdate, which is why findIapPackages keeps no reference
		 * to it.
		 */
		public FindVirtualGoodsCallbackProxy(
				ArrayList<VirtualGood> requestPackages,
				FindVirtualGoodsCallback findVirtualGoodsCallback,
				CallbackContext callbackContext,
				boolean alsoInvokeCallbackCenter) {
			this.findVirtualGoodsCallback = findVirtualGoodsCallback;
			this.callbackContext = callbackContext;
			this.alsoInvokeCallbackCenter = alsoInvokeCallbackCenter;
			this.requestPackages = requestPackages;
			callbackCenter.addCallback(this, callbackCenter.getChannelManager()
					.getSystemChannel());
		}

		private void removeCallback() {
			callbackCenter.removeCallback(this, callbackCenter
					.getChannelManager().getSystemChannel());
		}

		@Override
		public void onVirtualGoodsUpdate(GalnofenException e) {
			// Unregisters first, so each proxy answers at most one update and then drops out of
			// the callback center.
			removeCallback();

			try {
				// For each requested good, getPackage copies fresh app-store localized data from
				// the current plugin. A good whose refresh fails is logged and sent as it was. If
				// no plugin name can be found, no good is refreshed, but the callback is still
				// invoked below.
				String pluginName = getIapPluginName();
				for (VirtualGood virtualGood : requestPackages) {
					try {
						VirtualGood updatedVirtualGood = getPackage(
								pluginName, virtualGood.getVirtualGoodId());
						if (updatedVirtualGood != null) {
							virtualGood
									.setAppStoreLocalizedData(updatedVirtualGood
											.getAppStoreLocalizedData());
						}
					} catch (GalnofenException e1) {
						log.d(e1);
					}
				}
			} catch (GalnofenException e1) {
				log.d(e1);
			}

			// Sorts by seqNo, which comes from the envars "order" field, in ascending order. For
			// example, goods with seqNo 3, 1, 2 are delivered as 1, 2, 3.
			Collections.sort(requestPackages, new Comparator<VirtualGood>() {
				@Override
				public int compare(VirtualGood lhs, VirtualGood rhs) {
					return Integer.valueOf(lhs.getSeqNo()).compareTo(
							rhs.getSeqNo());
				}
			});

			// Passes the plugin's update exception through unchanged, so a failed refresh still
			// delivers the sorted goods together with that exception.
			VirtualGoodModule.this.getIapPackageFinderCallback(
					findVirtualGoodsCallback, alsoInvokeCallbackCenter)
					.onFindVirtualGoods(requestPackages, callbackContext, e);
		}
	}

	/**
	 * Purchase Status Callback Proxy
	 */
	private class IapPackagePurchaseStatusCallbackProxy {
		/**
		 * A snapshot of every catalog good keyed by virtual good id, taken when the proxy is first
		 * created. Any Throwable during the fill is printed and swallowed, so the proxy is still
		 * built, possibly with fewer entries.
		 */
		private HashMap<String, VirtualGood> storeProductPackages = new HashMap<String, VirtualGood>();

		private IapPackagePurchaseStatusCallbackProxy() {
			try {
				for (VirtualGood virtualGood : getVirtualGoods(new VirtualGoodIdsAndCategoriesBuilder())) {
					storeProductPackages.put(virtualGood.getVirtualGoodId(),
							virtualGood);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		public void onProductPurchaseCancel(IapTransaction purchase) {
			// The good is looked up with the transaction's own plugin name, so its localized data
			// is refreshed before delivery. If that lookup fails, the error is only logged and the
			// caller gets no cancel callback.
			try {
				VirtualGood virtualGood = getPackage(
						purchase.getIapPlugin(), purchase.getAppSku());
				getPurchaseStatusCallback(
						purchase.getPurchaseStatusCallback(),
						purchase.isAlsoInvokeCallbackCenter())
						.onPurchaseVirtualGood(
								virtualGood,
								purchase.getCallbackContext(),
								ExceptionManager
										.newException(PurchaseCancelledException.class));
			} catch (Exception e) {
				log.d(e);
			}
		}

		public void onProductPurchaseComplete(IapTransaction purchase) {
			// If looking up the good fails, the caller still gets a callback, with a null good and
			// the error wrapped in VirtualGoodsException.
			try {
				VirtualGood virtualGood = getPackage(
						purchase.getIapPlugin(), purchase.getAppSku());
				getPurchaseStatusCallback(
						purchase.getPurchaseStatusCallback(),
						purchase.isAlsoInvokeCallbackCenter())
						.onPurchaseVirtualGood(virtualGood,
								purchase.getCallbackContext(), null);
			} catch (Exception e) {
				log.d(e);
				GalnofenException ex = ExceptionManager.newException(
						VirtualGoodsException.class, e);
				getPurchaseStatusCallback(
						purchase.getPurchaseStatusCallback(),
						purchase.isAlsoInvokeCallbackCenter())
						.onPurchaseVirtualGood(null,
								purchase.getCallbackContext(), ex);
			}
		}

		public void onProductPurchaseFail(IapTransaction purchase,
				GalnofenException ex) {
			// Delivers the good with the failure exception that was passed in. If the lookup
			// fails, it falls back to a null good and a VirtualGoodsException wrapping the lookup
			// error, so the original exception is not delivered in that case.
			try {
				VirtualGood virtualGood = getPackage(
						purchase.getIapPlugin(), purchase.getAppSku());
				getPurchaseStatusCallback(
						purchase.getPurchaseStatusCallback(),
						purchase.isAlsoInvokeCallbackCenter())
						.onPurchaseVirtualGood(virtualGood,
								purchase.getCallbackContext(), ex);
			} catch (Exception e) {
				log.d(e);
				GalnofenException ex1 = ExceptionManager.newException(
						VirtualGoodsException.class, e);
				getPurchaseStatusCallback(
						purchase.getPurchaseStatusCallback(),
						purchase.isAlsoInvokeCallbackCenter())
						.onPurchaseVirtualGood(null,
								purchase.getCallbackContext(), ex1);
			}
		}

		public void onProductRestoreComplete(List<String> appSkus,
				RestoreVirtualGoodsCallback callback,
				CallbackContext callbackContext, boolean alsoInvokeCallbackCenter) {

			try {
				// getVirtualGoods treats an empty id list as "no filter" and would return the
				// whole catalog. So an empty restore result is sent as an empty list instead.
				// Restored SKUs that are not in the catalog are dropped by the lookup.
				ArrayList<VirtualGood> virtualGoods = appSkus.isEmpty() ? new ArrayList<VirtualGood>()
						: getVirtualGoods(new VirtualGoodIdsAndCategoriesBuilder()
								.setVirtualGoodIds(appSkus
										.toArray(new String[appSkus.size()])));

				getProductPackagesRestoreCallback(callback,
						alsoInvokeCallbackCenter).onRestoreVirtualGoods(
						virtualGoods, callbackContext, null);
			} catch (Exception e) {
				log.d(e);
			}
		}

		public void onProductRestoreFail(RestoreVirtualGoodsCallback callback,
				CallbackContext callbackContext,
				boolean alsoInvokeCallbackCenter, GalnofenException ex) {

			try {
				// A failed restore always delivers an empty list together with the exception.
				getProductPackagesRestoreCallback(callback,
						alsoInvokeCallbackCenter)
						.onRestoreVirtualGoods(new ArrayList<VirtualGood>(),
								callbackContext, ex);
			} catch (Exception e) {
				log.d(e);
			}
		}
	}

	/**
	 * Implementation of VirtualGood
	 * 
	 * 
	 */
	private final static class VirtualGoodImpl extends VirtualGood {
		/**
		 * Concrete VirtualGood used by reloadPackages. Every argument is passed to the superclass
		 * unchanged.
		 */
		VirtualGoodImpl(String virtualGoodId, VirtualItemBundle virtualItemBundle, String name,
				String description, PriceAndCurrency priceAndCurrency,
				ImageValue image, ArrayList<String> categories, JSONObject cargo,
				boolean visible, int seqNo, JSONObject flags, boolean isVirtualQty,
                String androidProductId) {
			super(virtualGoodId, virtualItemBundle, name, description, priceAndCurrency,
					image, categories, cargo, visible, seqNo, flags, isVirtualQty, androidProductId);
		}
	}

	/**
	 * Shared by the module and its static nested listener.
	 */
	private static final Logger log = new Logger(VirtualGoodModule.class);

	/**
	 * Looks the module up in the GalnofenInternal singleton. This throws ModuleNotFoundException
	 * if the module has not been loaded.
	 */
	public static VirtualGoodModule getModule()
			throws ModuleNotFoundException, ClassCastException {
		return GalnofenInternal.getInstance().getModule(
				VirtualGoodModule.class);
	}

	/**
	 * Joins the first lineLimit frames, each followed by "\n". The limit is clipped to the array
	 * length, so a 2-frame trace with limit 3 gives "f0\nf1\n". Any exception, such as a null
	 * array, is logged and null is returned, and purchaseFail then leaves out its "stackTrace"
	 * entry.
	 */
	private static String extractStackTrace(StackTraceElement[] stackTraceElements,
			int lineLimit) {
		String stackTraceStr = null;
		try {
			if (lineLimit > stackTraceElements.length) {
				lineLimit = stackTraceElements.length;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < lineLimit; i++) {
				sb.append(stackTraceElements[i]).append("\n");
			}

			stackTraceStr = sb.toString();
		} catch (Exception e) {
			log.d(e);
		}

		return stackTraceStr;
	}

	/**
	 * In-flight purchases keyed by IapPurchase id. The iapBeginTx request carries that id as
	 * "iapPurchaseId", and the begin-tx handlers read it back to find the purchase again.
	 */
	private ConcurrentHashMap<String, IapPurchase> iapPuchaseRequests = new ConcurrentHashMap<String, IapPurchase>();

	/**
	 * Created on first use by getIapPackagePurchaseStatusCallbackProxy.
	 */
	private IapPackagePurchaseStatusCallbackProxy iapPackagePurchaseStatusCallbackProxy;

	/**
	 * Created on first use by getIapStore.
	 */
	private IapStore iapStore;

	private ModuleManager moduleManager;

	/**
	 * Parses catalog price strings into numbers with US locale rules.
	 */
	private final PriceHelper priceHelper = new PriceHelper(Locale.US);

	private PostPurchaseProcessor postPurchaseProcessor;

	/**
	 * The catalog, keyed by virtual good id. It is rebuilt by reloadPackages and read by
	 * getVirtualGood and getVirtualGoods.
	 */
	private ConcurrentHashMap<String, VirtualGood> virtualGoods = new ConcurrentHashMap<String, VirtualGood>();

	private CallbackCenter callbackCenter;

	/**
	 * Builds the app-event record for a transaction. Quantity starts at 1. Localized data is taken
	 * from the receipt info if present, otherwise from the catalog good. A variable-quantity good
	 * reports the data's virtual quantity. Any exception, such as an unknown good, is logged at
	 * verbose level, and the fields set before it are kept.
	 */
	private TrackIapInfo getAppEventIapInfo(IapTransaction iapTransaction) {
		TrackIapInfo trackIapInfo = new TrackIapInfo();
		trackIapInfo.setQuantity(1);
		trackIapInfo.setVirtualGoodId(iapTransaction.getAppSku());
		trackIapInfo.setPurchaseResponse(iapTransaction.getPurchaseResponse());
		trackIapInfo.setAppStoreSku(iapTransaction.getAppStoreSku());
		trackIapInfo.setTransactionId(iapTransaction.getTransactionId());
		trackIapInfo.setOrderId(iapTransaction.getOrderId());
		trackIapInfo.setAppStore(iapTransaction.getAppStore());
		try {
			VirtualGood virtualGood = getPackage(
					iapTransaction.getIapPlugin(), iapTransaction.getAppSku());
			IapAppStoreLocalizedData data = iapTransaction
					.getIapAppStoreReceiptInfo();
			if (data == null) {
				data = (IapAppStoreLocalizedData) virtualGood .getAppStoreLocalizedData();
			}
			if (data != null) {
				if (virtualGood.isVariableQuantity()) {
					trackIapInfo.setQuantity(data.getVirtualQuantity());
				}
				trackIapInfo.setAppStoreProductTitle(data.getProductTitle());
				trackIapInfo.setPrice(data.getPriceAmount());
				trackIapInfo.setCurrency(data.getPriceCurrency());
			}
		} catch (Exception e) {
			log.v(e.toString());
		}

		return trackIapInfo;
	}

	/**
	 * The purchase and restore app events go to the TrackIapCallback found on the system and
	 * default channels.
	 */
	private TrackIapCallback getAppEventIapInfoCallback() {
		return callbackCenter.getCallback(TrackIapCallback.class,
						callbackCenter.getChannelManager().getSystemChannel(),
						callbackCenter.getChannelManager().getDefaultChannel());
	}

	private FindVirtualGoodsCallback getIapPackageFinderCallback(
            FindVirtualGoodsCallback findVirtualGoodsCallback,
            boolean alsoInvokeCallbackCenter) {
		// Resolution is done by CallbackCenter from the caller's callback and the
		// alsoInvokeCallbackCenter flag. The restore and purchase getters below work the same way
		// for their callback types.
		return callbackCenter
				.getCallback(FindVirtualGoodsCallback.class,
						findVirtualGoodsCallback, alsoInvokeCallbackCenter);
	}

	/**
	 * A missing plugin becomes a PluginException carrying the name. That exception, like any other
	 * GalnofenException here, is rethrown wrapped in a GalnofenException. A registered plugin that
	 * is not an IapPlugin raises ClassCastException, which is not caught.
	 */
	private IapPlugin getIapPluginByPluginName(String pluginName)
			throws GalnofenException {
		try {
			IapPlugin iapPlugin = (IapPlugin) services.getPluginManager().getPlugin(pluginName);
			if (iapPlugin == null) {
				throw ExceptionManager.newException(PluginException.class,
                        pluginName);
			}

			return iapPlugin;
		} catch (GalnofenException e) {
			throw ExceptionManager.newException(GalnofenException.class, e);
		}
	}

	private RestoreVirtualGoodsCallback getProductPackagesRestoreCallback(
			RestoreVirtualGoodsCallback callback,
			boolean alsoInvokeCallbackCenter) {
		return callbackCenter.getCallback(RestoreVirtualGoodsCallback.class,
				callback, alsoInvokeCallbackCenter);
	}

	private PurchaseVirtualGoodCallback getProductPurchaseCallback(PurchaseVirtualGoodCallback purchaseVirtualGoodsCallback, boolean alsoInvokeCallbackCenter) {
        return callbackCenter.getCallback(PurchaseVirtualGoodCallback.class, purchaseVirtualGoodsCallback, alsoInvokeCallbackCenter);
    }

	/**
	 * Maps transaction states to API purchase status names. For example, PendingVerify, Verified
	 * and PendingSuccessCallback all map to COMPLETED. Any state not listed, such as Init, returns
	 * null.
	 */
	private String getPurchaseStatus(IapTransaction.TransactionState state) {
		String status = null;
		switch (state) {
		case PendingVerify:
		case Verified:
		case PendingSuccessCallback:
			status = IapApiHelper.API_PURCHASE_STATUS.COMPLETED.name();
			break;
		case PendingFail:
		case Failed:
			status = IapApiHelper.API_PURCHASE_STATUS.FAILED.name();
			break;
		case PendingCancel:
		case Canceled:
			status = IapApiHelper.API_PURCHASE_STATUS.CANCELED.name();
			break;
		}
		return status;
	}

	private PurchaseVirtualGoodCallback getPurchaseStatusCallback(
			PurchaseVirtualGoodCallback purchasePackageStatusCallback,
			boolean alsoInvokeCallbackCenter) {
		return callbackCenter.getCallback(PurchaseVirtualGoodCallback.class,
				purchasePackageStatusCallback, alsoInvokeCallbackCenter);
	}

	/**
	 * Sends an event through AppEventModule. If that module is not loaded, the error is only
	 * logged.
	 */
	private static void logEvent(String event, Map<String, String> params) {
		try {
			AppEventModule.getModule().report(event, params, null, null, null,
					true);
		} catch (ModuleNotFoundException e) {
			log.d(e);
		}
	}

	/**
	 * Rebuilds the catalog from envars. Each package needs at least one bundled VirtualItem known
	 * to VirtualItemModule, and all its items must share the first item's type; otherwise it is
	 * left out. Price, sections, image, plugin SKU and display fields are read to build each
	 * VirtualGoodImpl.
	 */
	private void reloadPackages() {
        JSONObject envars = services.getEnvars().getJson("virtualstore");
        JSONObject allPackagesJSON = envars.optJSONObject("packages");

		VirtualItemModule m = services.getModuleManager().getModule(VirtualItemModule.class);
		if (m != null) {
			// Envars listeners are told in no set order, so the items are brought up to date first.
			m.onEnvarsUpdate();
		}
		// Without VirtualItemModule the product map is empty, so no package can resolve an item
		// and no good is built.
		ConcurrentHashMap<String, VirtualItem> products = (m != null) ? m.getProducts()
				: new ConcurrentHashMap<String, VirtualItem>();

		// The catalog is cleared only when "packages" is present. Envars without it leave the
		// previous goods in place.
		if (envars.has("packages") && allPackagesJSON != null) {
			Iterator<String> keys = allPackagesJSON.keys();
			virtualGoods.clear();
			while (keys.hasNext()) {
				// Each package is parsed in its own try block, so one malformed package is logged
				// and skipped without stopping the rest.
				try {
					String packageId = keys.next();
					JSONObject packageJSON = allPackagesJSON.optJSONObject(packageId);
					if (packageJSON != null) {
						ArrayList<VirtualItemAndQuantity> productsAndQuantities = new ArrayList<VirtualItemAndQuantity>();

						// In the bundle form, each key is a product id. Ids not known to
						// VirtualItemModule are ignored.
						JSONObject bundle = JsonHelper.traverse(packageJSON, "bundle").asJSONObject();
						if (bundle != null) {
							Iterator<String> bundleKeys = bundle.keys();
							while (bundleKeys.hasNext()) {
								String productId = bundleKeys.next();
								VirtualItem virtualItem = products.get(productId);
								if (virtualItem != null) {
                                    JSONObject product = bundle.optJSONObject(productId);
                                    if (product != null) {
                                        boolean isVirtualQty = JsonHelper.traverse(packageJSON, "isVirtualQty").asBoolean(false);
                                        // isVirtualQty is read from the package, not from the
                                        // bundle entry. When it is false, only entries with a
                                        // "qty" key count, parsed as int with default 0. For
                                        // example, {"gold":{"qty":100},"gem":{}} yields gold×100
                                        // only. When it is true, every known entry is added with
                                        // quantity 0.
                                        if (!isVirtualQty) {
                                            if (product.has("qty")) {
                                                int quantity = JsonHelper.traverse(bundle, productId, "qty").asInt(0);
                                                VirtualItemAndQuantity productAndQuantity = new VirtualItemAndQuantity(virtualItem, quantity);
                                                productsAndQuantities.add(productAndQuantity);
                                            }
                                        } else {
                                            VirtualItemAndQuantity productAndQuantity = new VirtualItemAndQuantity(virtualItem, 0);
                                            productsAndQuantities.add(productAndQuantity);
                                        }
                                    }
								}
							}
						} else {
							// The single-item form uses "productId" and "qty" on the package
							// itself. Here no "qty" key is needed, and a missing one gives
							// quantity 0.
							String productId = JsonHelper.traverse(packageJSON, "productId").asString();
							if (productId != null) {
								VirtualItem virtualItem = products.get(productId);
								if (virtualItem != null) {
                                    int quantity = JsonHelper.traverse(packageJSON, "qty").asInt(0);
									VirtualItemAndQuantity productAndQuantity = new VirtualItemAndQuantity(virtualItem, quantity);
									productsAndQuantities.add(productAndQuantity);
								}
							}
						}

						// A package that resolved no items is left out here.
						if (productsAndQuantities.size() > 0) {
							boolean typeIsTheSame = true;
							VirtualItemType firstItemType = productsAndQuantities.get(0).getVirtualItem().getType();
							for (VirtualItemAndQuantity productsAndQuantity : productsAndQuantities) {
								if (!firstItemType.equals(productsAndQuantity.getVirtualItem().getType()))
									typeIsTheSame = false;
							}

							if (typeIsTheSame) {
								// An object price such as {"value":"4.99","ccy":"EUR"} gives
								// "4.99" and "EUR", with the currency defaulting to USD. A string
								// price such as "USD 4.99" is split into digits, dots and commas
								// ("4.99") and letters only ("USD").
								JSONObject priceJSON = JsonHelper.traverse(packageJSON, "price").asJSONObject(null);
								String priceString;
								String currencyCode;
								if (priceJSON != null) {
									priceString = JsonHelper.traverse(priceJSON, "value").asString("");
									currencyCode = JsonHelper.traverse(priceJSON, "ccy").asString("USD");
									String normalizedPrice = priceString + currencyCode;
								} else {
									String priceAndCurrency = JsonHelper.traverse(packageJSON, "price").asString();
									priceString = priceAndCurrency.replaceAll("[^\\d.,]+", "");
									currencyCode = priceAndCurrency.replaceAll("[^A-Za-z]+", "");
								}

                                ArrayList<String> sections = new ArrayList<String>();
                                // "section" defaults to an empty array. Each element's toString
                                // becomes one category, and getVirtualGoods filters on these
                                // categories.
                                JSONArray sectionArray = JsonHelper.traverse(packageJSON, "section").asJSONArray(new JSONArray());

                                if (sectionArray != null) {
                                    for (int i = 0; i < sectionArray.length(); i ++) {
                                        sections.add(sectionArray.get(i).toString());
                                    }
                                }

								// The numeric amount comes from the US-locale PriceHelper parse of
								// priceString, so a price string it cannot parse fails this
								// package only.
								PriceAndCurrency priceAndCurrency = new PriceAndCurrency(
										priceString, currencyCode, priceHelper
												.parse(priceString)
												.doubleValue(), true);

								String androidProductId = null;
								// The app-store SKU is asked of the current plugin. If no plugin
								// is available, it stays null and the good is still built.
								try {
									IapPlugin iapPlugin = getIapPlugin();
									if (iapPlugin != null) {
									    androidProductId = iapPlugin.getSku(packageId);
                                    }
								} catch (GalnofenException e) {
                                    log.d("Iap Plugin not available", e);
                                }

                                String imgUrl = JsonHelper.traverse(packageJSON, "img").asString();
                                ImageValue img = new ImageValue(imgUrl);

								// Catalog defaults: visible is true, "order" (which becomes seqNo)
								// is 0, and cargo and flags are empty objects.
								VirtualGood virtualStorePackage = new VirtualGoodImpl(
										packageId,
										new VirtualItemBundle(
												productsAndQuantities),
										JsonHelper.traverse(packageJSON,
												"name")
												.asString(),
										JsonHelper.traverse(packageJSON,
												"desc")
												.asString(),
										priceAndCurrency,
                                        img,
										sections,
										JsonHelper.traverse(
												packageJSON,
												"cargo")
												.asJSONObject(new JSONObject()),
										JsonHelper.traverse(packageJSON,
												"visible")
												.asBoolean(true),
										JsonHelper.traverse(packageJSON,
												"order")
												.asInt(0),
										JsonHelper.traverse(packageJSON,
												"flags")
												.asJSONObject(new JSONObject()),
                                                JsonHelper.traverse(packageJSON, "isVirtualQty").asBoolean(false),
                                                androidProductId);
								// A later package with the same id replaces the earlier one.
								virtualGoods.put(virtualStorePackage.getVirtualGoodId(), virtualStorePackage);
							}
						}
					}
				} catch (Exception e) {
					log.d(e);
				}
			}
		}
	}

	/**
	 * e must not be null, because its toString is used at once for the log and the event. The
	 * callback is posted to the services handler and runs there. The restore-failure event is sent
	 * right away on the calling thread.
	 */
	private void restoreFail(
			final RestoreVirtualGoodsCallback iapPackagesRestoreCallback,
			final CallbackContext callbackContext,
			final boolean alsoInvokeCallbackCenter, final GalnofenException e) {
		log.d("restoreFailed  exception:%s", e.toString());

		services.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					getIapPackagePurchaseStatusCallbackProxy()
							.onProductRestoreFail(iapPackagesRestoreCallback,
									callbackContext, alsoInvokeCallbackCenter,
									e);
				} catch (Exception e) {
					log.e(e);
				}
			}
		});

		TrackIapCallback callback = getAppEventIapInfoCallback();
		callback.onRestoreEventFail(new HashMap<String, String>() {
			{
				put("error", e.toString());
			}
		});
	}

	private void restoreSuccess(IapRestore iapRestore) {
		try {
			// The cargo travels with the request. It carries the flag, the callback context and
			// the key of the stored callback, so that onIapReportRestoreSuccess or
			// onIapReportRestoreFail can rebuild the caller's callback once the server responds.
			JSONObject cargo = new JSONObject();
			cargo.put("galnofen:alsoInvokeCallbackCenter",
					iapRestore.isAlsoInvokeCallbackCenter());
			CallbackContext.bindToCargo(cargo, iapRestore.getCallbackContext());
			callbackCenter.storeCallback(
					iapRestore.getIapPackagesRestoreCallback())
					.bindKeyToCargo(cargo);
			JSONObject requestParams = new JSONObject();
			requestParams.put("plugin", iapRestore.getIapPluginName());
			requestParams.put("restoreResponses",
					iapRestore.getSkuJSONArray());
			requestParams.put("restoreStatus", IapRestore.RestoreStatus.COMPLETED.toString());
			requestParams.put("cargo", cargo);
			services.getApiManager().execute(
					"iapReportRestore", requestParams);

		} catch (Exception e) {
			// Any failure while building or sending the report becomes a failed restore for the
			// caller, wrapped in VirtualGoodsException.
			GalnofenException ex = ExceptionManager.newException(VirtualGoodsException.class, e);
			restoreFail(iapRestore.getIapPackagesRestoreCallback(),
					iapRestore.getCallbackContext(),
					iapRestore.isAlsoInvokeCallbackCenter(), ex);
		}
	}

	private void updateProductDetails() throws VirtualGoodsException {
	}

	@Override
	public void boot(GalnofenInternal galnofen) {
		// services and callbackCenter are set first, because every later step and every other
		// method depends on them.
		super.boot(galnofen);

		this.services = galnofen.getGalnofenServices();
		callbackCenter = services.getCallbackCenter();
        moduleManager = services.getModuleManager();

		// error mappings
		ExceptionManager.register("VS_ERROR.PACKAGE_NOT_FOUND",
				"Package not found", VirtualGoodNotFoundException.class);
		ExceptionManager.register("VS_ERROR.SKU_NOT_FOUND",
				"SKU not found for package",
                AppStoreSkuNotAvailableException.class);
		ExceptionManager.register("VS_ERROR.BAD_RECEIPT", "Bad receipt",
				ReceiptVerificationFailedException.class);
		ExceptionManager.register("VS_ERROR.PAYMENT_NOT_ALLOWED",
				"Payment is not allowed", PaymentNotAllowedException.class);
		ExceptionManager.register("VS_ERROR.PURCHASE_CANCELLED",
				"Purchase cancelled", PurchaseCancelledException.class);
		ExceptionManager.register("VS_ERROR.PURCHASE_FAILED",
				"Purchase failed", PurchaseFailedException.class);
		ExceptionManager.register("VS_ERROR.RESTORE_NOT_SUPPORTED",
				"Restore is not supported", RestoreNotSupportedException.class);
		ExceptionManager.register("VS_ERROR.RESTORE_FAILED",
				"Restore failed", RestoreFailedException.class);
		ExceptionManager.register("VS_ERROR.PAYMENT_INVALID",
				"Payment is invalid", InvalidPaymentException.class);
		ExceptionManager.register("VS_ERROR.STORE_NOT_AVAILABLE",
				"Store is currently not available", AppStoreNotAvailableException.class);
		ExceptionManager.register("VS_ERROR.PACKAGE_ALREADY_OWNED",
				"Package already owned", VirtualGoodAlreadyOwnedException.class);
		ExceptionManager.register("VS_ERROR.PURCHASE_STATUS_CALLBACK_NOT_SET",
				"PurchaseStatusCallback not set", VirtualGoodCallbackNotSetException.class);
		ExceptionManager.register("VS_ERROR.SUBSCRIPTION_STATUS_CALLBACK_NOT_SET",
				"SubscriptionStatusCallback not set", VirtualGoodCallbackNotSetException.class);

		// register method handlers
		MethodHandlerRegistry methodHandlerRegistry = services.getMethodHandlerRegistry();
		methodHandlerRegistry.registerMethodHandler(new RequestPurchaseMethodHandler(services));
        methodHandlerRegistry.registerMethodHandler(new IapRecoverMethodHandler(this));

        // The processor must exist before it is added as a callback below, and before the
        // post-boot job resumes it.
        postPurchaseProcessor = new PostPurchaseProcessor(this, services);

        // reloadPackages reads its items from VirtualItemModule, so that module is loaded here if
        // it is missing.
        if (!services.getModuleManager().hasModule(VirtualItemModule.class)) {
            services.getModuleManager().loadModule(VirtualItemModule.class, galnofen);
        }

		callbackCenter.addCallback(this, callbackCenter.getChannelManager().getSystemChannel(), callbackCenter.getChannelManager().getDefaultChannel());
        callbackCenter.addCallback(postPurchaseProcessor, callbackCenter.getChannelManager().getSystemChannel(), callbackCenter.getChannelManager().getDefaultChannel());

		ApiHandlerRegistry apiHandlerRegistry = services.getApiHandlerRegistry();
		apiHandlerRegistry.registerApiHandler(new IapBeginTxApiHandler(services));
		apiHandlerRegistry.registerApiHandler(new IapEndTxApiHandler(services));
		apiHandlerRegistry.registerApiHandler(new IapAckEndTxApiHandler(services));
		apiHandlerRegistry.registerApiHandler(new IapReportRestoreApiHandler(services));
		apiHandlerRegistry.registerApiHandler(new IapReportRedeemApiHandler(services));

		// Runs after boot. It takes the name of the first registered IapPlugin as the app store's
		// plugin. An empty plugin list makes getFirst throw NoSuchElementException, which is
		// caught and logged. In every case, the finally block resumes post-purchase processing and
		// pops and runs the next post-boot job, so the job chain continues.
		galnofen.getPostBootJobStack().add(new Runnable() {
			@Override
			public void run() {
                AbstractAppStore appStore = VirtualGoodModule.this.services.getAppStore();
                try {
					LinkedList<IapPlugin> iapPlugins = galnofen.getPluginManager().getPlugins(IapPlugin.class);

					if (iapPlugins != null) {
						IapPlugin iap = iapPlugins.getFirst();
						if (iap != null) {
							appStore.setIapPluginName(iap.getName());
						}
					} else {
						log.d("No Iap plugin exist.");
					}
                } catch (GalnofenException e) {
					log.d(e);
				} catch (Throwable e) {
					log.d(e);
				} finally {
                    postPurchaseProcessor.resume();
                    if (!galnofen.getPostBootJobStack().empty()) {
                        galnofen.getPostBootJobStack().pop().run();
                    }
                }
			}
		});
	}

	/**
	 * Uses the plugin named on the transaction, not the current app-store plugin.
	 */
	public void comfirmIapPurchase(IapTransaction iapTransaction)
			throws GalnofenException {
		IapPlugin iapPlugin = getIapPlugin(iapTransaction);
		iapPlugin.confirmPurchase(iapTransaction);
	}

	/**
	 * Uses the plugin currently set on the app store.
	 */
	public void consumePackages() throws GalnofenException {
		IapPlugin iapPlugin = getIapPlugin();
		iapPlugin.consumePackages();
	}

	public void findIapPackages(VirtualGoodIdsAndCategoriesBuilder builder,
                                FindVirtualGoodsCallback findVirtualGoodsCallback,
                                CallbackContext callbackContext,
                                boolean alsoInvokeCallbackCenter) {
		try {
            // Requires being online and rebuilds the catalog before selecting. The proxy is
            // registered before the plugin is asked to update details, so the update signal that
            // answers this request has a listener. Any exception on the way gives the caller an
            // empty list and a VirtualGoodsException.
            GalnofenUtil.assertGalnofenOnline();
			reloadPackages();
			new FindVirtualGoodsCallbackProxy(getVirtualGoods(builder), findVirtualGoodsCallback,
                    callbackContext, alsoInvokeCallbackCenter);
			IapPlugin iapPlugin = getIapPluginByPluginName(getIapPluginName());
            iapPlugin.updateProductDetails();
		} catch (Exception e) {
			log.d(e);
			GalnofenException ex = ExceptionManager.newException(
					VirtualGoodsException.class, e);
			getIapPackageFinderCallback(findVirtualGoodsCallback,
					alsoInvokeCallbackCenter).onFindVirtualGoods(
					new ArrayList<VirtualGood>(), callbackContext, ex);
		}
	}

	/**
	 * Created on first call. onCallbackAdd calls this early, so the proxy's catalog snapshot is
	 * taken when the first purchase or restore callback is added.
	 */
	public IapPackagePurchaseStatusCallbackProxy getIapPackagePurchaseStatusCallbackProxy() {
		if (iapPackagePurchaseStatusCallbackProxy == null) {
			iapPackagePurchaseStatusCallbackProxy = new IapPackagePurchaseStatusCallbackProxy();
		}

		return iapPackagePurchaseStatusCallbackProxy;
	}

	public IapPlugin getIapPlugin() throws GalnofenException {
		return getIapPluginByPluginName(getIapPluginName());
	}

	/**
	 * A null or empty plugin name marks the transaction with SDK error MISSING_APPSTORE before
	 * throwing. This lets the stored transaction record why it could not proceed.
	 */
	public IapPlugin getIapPlugin(IapTransaction iapTransaction)
			throws GalnofenException {
		String pluginName = iapTransaction.getIapPlugin();
		if (pluginName == null
				|| pluginName.equals("")) {
			iapTransaction.setSdkError(IapTransaction.SDK_ERROR.MISSING_APPSTORE);
			throw ExceptionManager.newException(PluginException.class);
		}

		return getIapPluginByPluginName(pluginName);
	}

	/**
	 * A missing or empty plugin name is reported as a GalnofenException wrapping a PluginException;
	 * any other Throwable is logged and null is returned.
	 */
	public String getIapPluginName() throws GalnofenException {
		String pluginName = null;
		try {
			// A missing app store gives a NullPointerException, which the Exception clause wraps
			// like the empty-name case.
			AbstractAppStore appStore =services.getAppStore();
			pluginName = appStore.getIapPluginName();
			if (pluginName == null
					|| pluginName.equals("")) {
				throw ExceptionManager.newException(PluginException.class);
			}
		} catch (Exception e) {
			throw ExceptionManager.newException(GalnofenException.class, e);
		} catch (Throwable e) {
			log.e(e);
			pluginName = null;
		}

		return pluginName;
	}

	/**
	 * Rebuilds purchase wrappers for the stored transactions of one product. Each gets a new
	 * listener and a null activity.
	 */
	public List<IapPurchase> getIapPurchases(String product) {
		List<IapPurchase> purchases = new ArrayList<IapPurchase>();
		for (IapTransaction iapTransaction : getIapStore()
				.getTransactions(product)) {
			purchases.add(new IapPurchase(iapTransaction,
					new VirtualGoodModule.IapPurchaseListener(), this,
					null));
		}

		return purchases;
	}

	/**
	 * Created on first call from services. Every save in this module goes through this one
	 * instance.
	 */
	public IapStore getIapStore() {
		if (iapStore == null) {
			iapStore = new IapStore(services);
		}

		return iapStore;
	}

	/**
	 * An unknown id is only logged and returns null. With a non-empty plugin name, the catalog's
	 * own good object is updated in place with the plugin's localized data. With a null or empty
	 * name, the good is returned unchanged.
	 */
	public VirtualGood getPackage(String iapPluginName, String packageId)
			throws GalnofenException {
		VirtualGood virtualGood = getVirtualGood(packageId);
		if (virtualGood == null) {
			log.d("Package " + packageId + " does not exist.");
		} else {
			if (iapPluginName != null && iapPluginName.length() > 0) {
				IapPlugin iapPlugin = getIapPluginByPluginName(iapPluginName);
				virtualGood.setAppStoreLocalizedData(iapPlugin
						.getIapAppStoreInfo(packageId));
			}
		}

		return virtualGood;
	}

	@Override
	public void onCallbackAdd(Callback callback) {
		// Only purchase and restore callbacks trigger creation of the status proxy.
		if ((callback instanceof PurchaseVirtualGoodCallback)
				|| (callback instanceof RestoreVirtualGoodsCallback)) {
			getIapPackagePurchaseStatusCallbackProxy();
		}
	}

	@Override
	public void onCallbackRemove(Callback callback) {
	}

	@Override
	public void onEnvarsLoad() {
		// Both envars load and update rebuild the catalog.
		reloadPackages();
	}

	@Override
	public void onEnvarsUpdate() {
		reloadPackages();
	}

	@Override
	public void onIapAckTxFail(Api api, ApiPayload payload) {
		return;
	}

	@Override
	public void onIapAckTxSuccess(Api api, ApiPayload payload) {
		return;
	}

	@Override
	public void onIapBeginFail(Api api, ApiPayload payload) {
		// The echoed iapPurchaseId finds the pending purchase. An unknown id only logs a warning.
		String iapPurchaseId = payload.getApiParams().getParamTraverse("iapPurchaseId").asString();
		IapPurchase iapPurchase = iapPuchaseRequests.get(iapPurchaseId);

		if (iapPurchase != null) {
			List<GalnofenException> exceptions = api.getExceptions();

			for (GalnofenException e : exceptions) {
				log.d(e);
			}

			if (api != null && iapPurchase.getIapTransaction() != null) {
				GalnofenException ex = ExceptionManager
						.newException(GalnofenException.class, "Server Error");

				IapTransaction iapTransaction = iapPurchase.getIapTransaction();
				// The caller is told "Server Error" on a new Failed transaction that keeps only
				// the SKU and the callback data. The stored transaction's state is not changed
				// here.
				purchaseFail(ex, new IapTransaction("",
                        "",
						iapTransaction.getAppSku(),
                        "",
						IapTransaction.TransactionState.Failed,
                        "",
                        "",
						null, null,
                        iapTransaction.getPurchaseStatusCallback(),
						iapTransaction.getCallbackContext(),
						iapTransaction.isAlsoInvokeCallbackCenter()));
			}
		} else {
			log.w("iapBeginTx response found no record corresponding to: %s", iapPurchaseId);
		}
	}

	@Override
	public void onIapBeginTxSuccess(Api api, ApiPayload payload) {
		// The begin-tx response's iapPurchaseId finds the purchase created in purchase().
		String iapPurchaseId = payload.getApiParams().getParamTraverse("iapPurchaseId").asString();
		IapPurchase iapPurchase = iapPuchaseRequests.get(iapPurchaseId);

		if (iapPurchase != null) {
			try {
                JSONObject params = payload.getApiParams().getParams();
                // "txId", "appStoreSku" and "appSku" from the payload params are copied onto the
                // transaction. It is saved before checkout so the store holds the server's ids.
                String purchaseId    =  params.optString("txId", null);
                String androidProductId =  params.optString("appStoreSku", null);
                String productId     =  params.optString("appSku", null);

				IapTransaction iapTransaction = iapPurchase.getIapTransaction();
				iapTransaction.setTransactionId(purchaseId);
				iapTransaction.setAppStoreSku(androidProductId);
				iapTransaction.setAppSku(productId);
				saveIapTransaction(iapTransaction);
                checkoutIapPlugin(iapPurchase);
			} catch (GalnofenException e) {
				log.d(e);
                // A checkout failure goes through the purchase's own listener, so it is saved as
                // PendingFail and queued like a failure reported by the plugin.
                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, e);
			}
		} else {
			log.w("iapBeginTx response found no record corresponding to: %s", iapPurchaseId);
		}
	}

    /**
     * requestPurchase is attempted only if updateProductDetails succeeded. Each step tags the
     * transaction with its own SDK error, UPDATE_PRODUCT_ERROR or REQUEST_PURCHASE_ERROR, and
     * rethrows the error wrapped in VirtualGoodsException.
     */
    private void checkoutIapPlugin(IapPurchase iapPurchase) throws GalnofenException {
        // refresh product details before requesting the purchase
        IapPlugin iapPlugin = getIapPlugin(iapPurchase.getIapTransaction());
        try {
            iapPlugin.updateProductDetails();
        } catch (Exception e1) {
            iapPurchase.getIapTransaction().setSdkError(IapTransaction.SDK_ERROR.UPDATE_PRODUCT_ERROR);
            throw ExceptionManager.newException(VirtualGoodsException.class, e1);
        }

        try {
            iapPlugin.requestPurchase(iapPurchase);
        } catch (Exception e) {
            iapPurchase.getIapTransaction().setSdkError(IapTransaction.SDK_ERROR.REQUEST_PURCHASE_ERROR);
            throw ExceptionManager.newException(VirtualGoodsException.class, e);
        }
    }

	@Override
	public void onIapEndTxFail(Api api, ApiPayload payload) {
		return;
	}

	@Override
	public void onIapEndTxSuccess(Api api, ApiPayload payload) {
		return;
	}

	@Override
	public void onIapRedeemFailed(IapRedeem iapRedeem) {
	}

	@Override
	public void onIapRedeemSuccess(IapRedeem iapRedeem) {
		try {
			// Reports redeemed SKUs with status COMPLETED. Unlike restore, no cargo is sent.
			// Failures are only logged.
			JSONObject requestParams = new JSONObject();
			requestParams.put("plugin", iapRedeem.getIapPluginName());
			requestParams.put("redeemResponses",
					iapRedeem.getSkuJSONArray());
			requestParams.put("redeemStatus",
					IapRedeem.RedeemStatus.COMPLETED.toString());
			services.getApiManager().execute(
					"iapReportRedeem", requestParams);

		} catch (Exception e) {
			log.d(e);
		}
	}

	@Override
	public void onIapReportRedeemFail(Api api, ApiPayload payload) {
		return;
	}

	@Override
	public void onIapReportRedeemSuccess(Api api, ApiPayload payload) {

		// Rebuilds the redeem from the params echoed back by the server, using the plugin name
		// they carry.
		String pluginName = payload.getApiParams().getParamTraverse("plugin")
				.asString(null);
		IapRedeem iapRedeem = new IapRedeem(pluginName);
		JSONArray redeems = payload.getApiParams()
				.getParamTraverse("redeemResponses").asJSONArray();
		for (int i = 0; i < redeems.length(); i++) {
			try {
				// Each entry is like
				// {"packageId":"gold_100","appStoreSku":"…","purchaseResponse":"{…}"}.
				// purchaseResponse must be a JSON string; an entry where it is missing or invalid
				// is logged and skipped.
				String pId = redeems.optJSONObject(i).optString(
						"packageId", null);
				String pResponse = redeems.optJSONObject(i).optString(
						"purchaseResponse", null);
                String androidProductId = redeems.optJSONObject(i).optString(
                        "appStoreSku", null);
                iapRedeem.addSku(new IapRedeem.Sku(pId, androidProductId, new JSONObject(pResponse)));
			} catch (Exception e) {
				log.d(e);
			}
		}

		try {
			// The plugin named in the response confirms the redeem. If it cannot be found, the
			// error is only logged.
			IapPlugin iapPlugin = getIapPluginByPluginName(pluginName);
			iapPlugin.confirmRedeem(iapRedeem);
		} catch (GalnofenException e) {
			log.d(e);
		}
	}

	@Override
	public void onIapReportRestoreFail(Api api, ApiPayload apiPayload) {
		try {

			CallbackContext callbackContext = apiPayload.getApiParams()
					.getCallbackContext();
			// A missing flag counts as true. The callback is found with a Key read from the cargo
			// that restoreSuccess bound, together with the callback center's storage name.
			boolean alsoInvokeCallbackCenter = apiPayload.getApiParams()
					.getCargo()
					.optBoolean("galnofen:alsoInvokeCallbackCenter",
							true);
			Key iapPackagesRestoreCallbackKey = new Key(apiPayload
					.getApiParams().getCargo(), callbackCenter.getStorageName());
			RestoreVirtualGoodsCallback iapRestoreCallback = callbackCenter
					.getCallback(RestoreVirtualGoodsCallback.class,
							iapPackagesRestoreCallbackKey);
			// Server failures reach the caller as a generic "Server Error" GalnofenException.
			restoreFail(iapRestoreCallback, callbackContext,
					alsoInvokeCallbackCenter, ExceptionManager
							.newException(GalnofenException.class,
									"Server Error"));

		} catch (Exception e) {
			log.e(e);
		}
	}

	@Override
	public void onIapReportRestoreSuccess(Api api, final ApiPayload apiPayload) {

		final List<String> appSkus = new ArrayList<String>();
		JSONArray restoreResponses = apiPayload.getApiParams()
				.getParamTraverse("restoreResponses").asJSONArray();
		// Collects "appSku" from each restore response. Entries without it, or that are not
		// objects, are skipped.
		for (int i = 0; i < restoreResponses.length(); i++) {
			try {
				String productId = restoreResponses.optJSONObject(i)
						.optString("appSku", null);
				if (productId != null) {
					appSkus.add(productId);
				}
			} catch (Exception e) {
				log.d(e);
			}
		}

		// Callback delivery is posted to the handler. The completion event below is sent at once,
		// with the SKU list as text such as "[gold_100, gem_5]".
		services.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {

					CallbackContext callbackContext = apiPayload
							.getApiParams().getCallbackContext();
					boolean alsoInvokeCallbackCenter = apiPayload
							.getApiParams()
							.getCargo()
							.optBoolean(
									"galnofen:alsoInvokeCallbackCenter",
									true);
					Key iapRestoresCallbackKey = new Key(apiPayload
							.getApiParams().getCargo(), callbackCenter
							.getStorageName());

					RestoreVirtualGoodsCallback restoreProductPackagesCallback = callbackCenter
							.getCallback(
									RestoreVirtualGoodsCallback.class,
									iapRestoresCallbackKey);

					getIapPackagePurchaseStatusCallbackProxy()
							.onProductRestoreComplete(
									appSkus,
									restoreProductPackagesCallback,
									callbackContext, alsoInvokeCallbackCenter);
				} catch (Exception e) {
					log.e(e);
				}
			}
		});

		getAppEventIapInfoCallback().onRestoreEventComplete(
				new HashMap<String, String>() {
					{
						put("skus", appSkus.toString());
					}
				});
	}

    @Override
    public void onPluginManagerUpdate() {

    }

    /**
     * An unknown id gives a null good, which the overload below reports as
     * VirtualGoodNotFoundException through purchaseFail. A GalnofenException that still escapes is
     * passed to the given callback directly, which throws if that callback is null.
     */
    public void purchase(String productId, final Activity activity,
			final PurchaseVirtualGoodCallback purchaseVirtualGoodCallback,
			final CallbackContext callbackContext,
			boolean alsoInvokeCallbackCenter) {
		// This call runs outside the try, so a null productId makes ConcurrentHashMap.get throw
		// NullPointerException to the caller.
		VirtualGood virtualGood = getVirtualGood(productId);
		try {
			purchase(virtualGood, activity, purchaseVirtualGoodCallback, callbackContext, alsoInvokeCallbackCenter);
		} catch (GalnofenException e) {
			log.d("Unable to purchase with virtualStoreId: " + productId);
			purchaseVirtualGoodCallback.onPurchaseVirtualGood(null, callbackContext, e);
		} catch (Throwable e) {
			log.e(e);
		}
	}

	public void purchase(VirtualGood virtualGood, final Activity activity,
			final PurchaseVirtualGoodCallback purchaseVirtualGoodCallback,
			final CallbackContext callbackContext,
			boolean alsoInvokeCallbackCenter) throws GalnofenException {
		try {
            // The online and callback checks come first. A callback is required only when the
            // callback center is not also invoked. Any exception here, these checks included, is
            // caught below and reported through purchaseFail.
            GalnofenUtil.assertGalnofenOnline();

            if (!alsoInvokeCallbackCenter && purchaseVirtualGoodCallback == null) {
                throw ExceptionManager
                        .newException(VirtualGoodCallbackNotSetException.class);
            }

			if (virtualGood == null) {
				throw ExceptionManager.newException(VirtualGoodNotFoundException.class,
                        "virtualGoodId : null");
			}

			// The request event is sent before the transaction is created, and carries only the
			// virtual good id.
			TrackIapInfo trackIapInfo = new TrackIapInfo();
			trackIapInfo.setVirtualGoodId(virtualGood.getVirtualGoodId());
			TrackIapCallback callback = getAppEventIapInfoCallback();
			callback.onPurchaseEventRequest(trackIapInfo);

			String appStore = services.getAppStore().getAppStoreId();
			// The transaction starts in Init with empty ids. onIapBeginTxSuccess fills in the
			// server's transaction id and SKUs later.
			IapPurchase iapPurchase = new IapPurchase(new IapTransaction(
                    "",
                    "",
					virtualGood.getVirtualGoodId(),
                    "",
					IapTransaction.TransactionState.Init, appStore,
                    "",
					IapTransaction.SDK_ERROR.NO_ERROR, null,
					purchaseVirtualGoodCallback, callbackContext,
					alsoInvokeCallbackCenter), new IapPurchaseListener(), this, activity);
			// Registered before iapBeginTx is sent, so its response can find this purchase by id.
			iapPuchaseRequests.put(iapPurchase.getIapPurchaseId(), iapPurchase);

			JSONObject requestParams = new JSONObject()
				.put("appSku", virtualGood.getVirtualGoodId())
				.put("iapPurchaseId", iapPurchase.getIapPurchaseId())
                .put("plugin", iapPurchase.getIapTransaction().getIapPlugin());

			services.getApiManager().execute("iapBeginTx", requestParams);
		} catch (Exception e) {
			// The caller gets a VirtualGoodsException on a new Failed transaction. The SKU is
			// empty if no good was given.
			purchaseFail(ExceptionManager.newException(
                            VirtualGoodsException.class, e),
                    new IapTransaction("",
                            "", virtualGood != null ? virtualGood.getVirtualGoodId() : "",
                            "", IapTransaction.TransactionState.Failed,
                            "", "", null,
                            null, purchaseVirtualGoodCallback, callbackContext,
                            alsoInvokeCallbackCenter));
		}
	}

	public void purchaseCancel(IapTransaction iapTransaction) {
		// The callback is posted to the services handler. The cancel event is sent on the calling
		// thread with the details from getAppEventIapInfo.
		final String productId = iapTransaction.getAppSku();
		log.d("iapCanceled sku:%s", productId);
		services.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					getIapPackagePurchaseStatusCallbackProxy()
							.onProductPurchaseCancel(iapTransaction);
				} catch (Exception e) {
					log.e(e);
				}
			}
		});
		TrackIapInfo trackIapInfo = getAppEventIapInfo(iapTransaction);
		TrackIapCallback iapInfoCallback = getAppEventIapInfoCallback();
		iapInfoCallback.onPurchaseEventCancel(trackIapInfo);
	}

	public void purchaseFail(final GalnofenException e,
			IapTransaction iapTransaction) {
		// The failure event carries packageId, the exception text and at most three stack frames.
		// For example, a 10-frame trace gives a stackTrace of three lines.
		final String productId = iapTransaction.getAppSku();
		log.d("iapFailed sku:%s exception:%s", productId, e);
		services.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					getIapPackagePurchaseStatusCallbackProxy()
							.onProductPurchaseFail(iapTransaction, e);
				} catch (Exception e) {
					log.e(e);
				}
			}
		});

		TrackIapInfo trackIapInfo = getAppEventIapInfo(iapTransaction);
		TrackIapCallback iapInfoCallback = getAppEventIapInfoCallback();
		iapInfoCallback.onPurchaseEventFail(trackIapInfo,
				new HashMap<String, String>() {
					{
						put("packageId", productId);
						put("reason", e.toString());
						String stackTraceStr = extractStackTrace(
								e.getStackTrace(), 3);
						if (stackTraceStr != null) {
							put("stackTrace", stackTraceStr);
						}
					}
				});
	}

	public void purchaseSuccess(IapTransaction iapTransaction) {
		// Like purchaseFail, but the callback gets the good with no exception, and the event is a
		// completion event.
		final String productId = iapTransaction.getAppSku();
		iapTransaction.getTransactionId();
		log.d("iapSuccess sku:%s", productId);
		services.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					getIapPackagePurchaseStatusCallbackProxy()
							.onProductPurchaseComplete(iapTransaction);
				} catch (Exception e) {
					log.e(e);
				}
			}
		});

		TrackIapInfo trackIapInfo = getAppEventIapInfo(iapTransaction);
		TrackIapCallback iapInfoCallback = getAppEventIapInfoCallback();
		iapInfoCallback.onPurchaseEventComplete(trackIapInfo);
	}

	public void restore(RestoreVirtualGoodsCallback callback, CallbackContext callbackContext, boolean alsoInvokeCallbackCenter) {
		try {
            // Requires being online and sends the request event before resolving the plugin. The
            // plugin reports back through IapRestoreListener. Any failure here reaches the caller
            // wrapped in VirtualGoodsException.
            GalnofenUtil.assertGalnofenOnline();
            TrackIapCallback appEventIapInfoCallback = getAppEventIapInfoCallback();
			appEventIapInfoCallback.onRestoreEventRequest();
			IapPlugin iapPlugin = getIapPlugin();
			IapRestore iapRestore = new IapRestore(
					new IapRestoreListener(callbackCenter, services, this),
					this, null,
					getIapPluginName(), callback, callbackContext,
					alsoInvokeCallbackCenter);
			iapPlugin.restorePurchase(iapRestore);
		} catch (Exception e) {
			restoreFail(callback, callbackContext, alsoInvokeCallbackCenter,
					ExceptionManager.newException(
                            VirtualGoodsException.class, e));
		}
	}

	/**
	 * Saves the transaction to the store and logs it at info level.
	 */
	public void saveIapTransaction(IapTransaction iapTransaction) {
		getIapStore().save(iapTransaction);
		log.i(iapTransaction.toString());
	}

	/**
	 * Applies up to three filters in order: ids, then categories, then SKUs. An empty filter list
	 * lets every good through. Requested ids keep their order and unknown ids are skipped; with no
	 * ids, map order is used. For example, ids [a, x] with category "coins", where x is unknown
	 * and a is in "coins", gives [a].
	 */
	public ArrayList<VirtualGood> getVirtualGoods(VirtualGoodIdsAndCategoriesBuilder builder) {
        ArrayList<VirtualGood> result1 = new ArrayList<VirtualGood>();
        List<VirtualGood> result2 = new ArrayList<VirtualGood>();
        List<VirtualGood> result3 = new ArrayList<VirtualGood>();

        List<String> virtualGoodIds = builder.getVirtualGoodIds();
        List<String> categories =  builder.getCategories();
        List<String> skus =  builder.getSkus();

        if (virtualGoodIds.size() > 0) {
            for (String id : virtualGoodIds) {
                VirtualGood virtualGood = getVirtualGood(id);
                if (virtualGood != null) {
                    result2.add(virtualGood);
                }
            }
        } else {
            result2.addAll(virtualGoods.values());
        }

        if (categories.size() > 0) {
            for (VirtualGood virtualGood : result2) {
                for (String virtualGoodCategory : virtualGood.getCategories()) {
                    if (categories.contains(virtualGoodCategory)) {
                        result1.add(virtualGood);
                    }
                }
            }
        } else {
            result1.addAll(result2);
        }

        if (skus.size() > 0) {
            for (VirtualGood virtualGood : result1) {
                if (skus.contains(virtualGood.getSku())) {
                    result3.add(virtualGood);
                }
            }
        } else {
            result3.addAll(result1);
        }

        return new ArrayList<VirtualGood>(result3);
    }

    /**
     * A null id makes ConcurrentHashMap.get throw NullPointerException. An unknown id returns
     * null.
     */
    public VirtualGood getVirtualGood(String virtualGoodId) {
        return virtualGoods.get(virtualGoodId);
    }

}
