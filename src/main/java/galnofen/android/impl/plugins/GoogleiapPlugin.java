/*
 * Connects the virtual-goods layer to Google Play in-app billing through IabHelper. Each Activity
 * gets its own helper in iapHelpers, paired with a ready flag that turns true when setup reports
 * back, and every billing path checks that flag before it touches the helper. After setup, one
 * inventory query finishes stored Checkout transactions, reports promo-code redemptions and
 * consumes consumables. Purchase results only arrive if onActivityResult forwards them to the
 * helper. Consume passes run one at a time through PackageConsumeManager's queue, and IapProducts
 * caches SKU details by polling until every one-time SKU is found or a timeout fires.
 */
package galnofen.android.impl.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.GalnofenException;
import galnofen.android.iap.google.impl.util.IabBroadcastReceiver;
import galnofen.android.iap.google.impl.util.IabHelper;
import galnofen.android.iap.google.impl.util.IabResult;
import galnofen.android.iap.google.impl.util.Inventory;
import galnofen.android.iap.google.impl.util.Purchase;
import galnofen.android.iap.google.impl.util.SkuDetails;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.util.Logger;
import galnofen.android.virtualgood.AppStoreNotAvailableException;
import galnofen.android.virtualgood.PurchaseFailedException;
import galnofen.android.virtualgood.RestoreFailedException;
import galnofen.android.virtualgood.VirtualGood;
import galnofen.android.virtualgood.VirtualGoodAlreadyOwnedException;
import galnofen.android.virtualgood.VirtualGoodNotFoundException;
import galnofen.android.virtualgood.VirtualGoodsException;
import galnofen.android.virtualgood.impl.data.IapAppStoreLocalizedData;
import galnofen.android.virtualgood.impl.data.IapPurchase;
import galnofen.android.virtualgood.impl.data.IapRedeem;
import galnofen.android.virtualgood.impl.data.IapRestore;
import galnofen.android.virtualgood.impl.data.IapTransaction;
import galnofen.android.virtualgood.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualgood.impl.plugin.interfaces.IapPlugin;
import galnofen.android.virtualgood.impl.plugin.interfaces.IapRedeemCallback;
import galnofen.android.virtualitem.VirtualItemAndQuantity;
import galnofen.android.virtualitem.VirtualItemBundle;
import galnofen.android.virtualitem.VirtualItemType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both init and onCreate call initIabHelper. Each call reloads the stored "google" purchases, but
 * a helper is created only for an activity that has none yet.
 */
@ChildSafe
@Plugin(preload = true, version = "5.7.2")
public class GoogleiapPlugin extends BaseIapPlugin implements IapPlugin, galnofen.android.impl.plugin.interfaces.Plugin,
		ActivityLifecycleCallback {

	/**
	 * Ties one IapPurchase to the helper's purchase-finished callback, so the result reaches that
	 * purchase's own listener.
	 */
	private class IabPurchaseProxy implements IabHelper.OnIabPurchaseFinishedListener {

		private IapPurchase iapPurchase;

		public IabPurchaseProxy(IapPurchase iapPurchase) {
			this.iapPurchase = iapPurchase;
		}

		// Callback for when a purchase is finished
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {

				// -1005: user cancelled
				if (result.getResponse() == -1005) {
					iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
				}
				// 7: item already owned
				else if (result.getResponse() == 7) {
					iapPurchase
							.getIapPurchaseListener()
							.onIapFailed(
									iapPurchase,
									ExceptionManager.newException(VirtualGoodAlreadyOwnedException.class,
											"sku : " + iapPurchase.getIapTransaction().getAppSku()));
				}
				else {
					// Any failure code other than cancel or already-owned becomes a
					// PurchaseFailedException carrying the helper's message.
					iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
							ExceptionManager.newException(PurchaseFailedException.class, result.getMessage()));

				}

			}
			else {
				// Fills in the local price only if requestPurchase could not already set it. The
				// purchase response is then stored as a JSON string with signedData and signature
				// keys.
				appendLocalPriceDetails(iapPurchase);
				iapPurchase.getIapTransaction().setPurchaseResponse(
						getPurchaseResponse(purchase.getOriginalJson(), purchase.getSignature()).toString());
				// The listener hears of success only while the transaction is still in Checkout.
				// Before that, a consume pass is queued; it consumes every owned consumable, not
				// just this purchase.
				if (iapPurchase.getIapTransaction().getTransactionState() == IapTransaction.TransactionState.Checkout) {
					packageConsumeManager.startConsumePackages();
					iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
				}
				else {
					LOGGER.d("do not handle transaction state other than CHECKOUT");
				}

			}
		}

	}

	/**
	 * Turns an inventory query into the SKUs of a restore request. Only purchases mapped to a
	 * known virtual good whose first item is not Consumable are kept.
	 */
	private class IabRestoreProxy implements IabHelper.QueryInventoryFinishedListener {

		private IapRestore iapRestore;

		public IabRestoreProxy(IapRestore iapRestore) {
			this.iapRestore = iapRestore;
		}

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			try {
				LOGGER.d("IabRestoreProxy query inventory finished");
				if (result.isSuccess()) {

					for (Purchase purchase : inventory.getAllPurchases()) {

						String sku = purchase.getSku();
						String appSku = getAppSku(sku);

						if (appSku != null) {
							VirtualGood virtualGood = getVirtualGood(appSku);

							if (virtualGood != null) {
								VirtualItemBundle bundle = virtualGood.getVirtualItemBundle();
								// The first item's type is read before the size test below. With
								// an empty bundle, get(0) throws IndexOutOfBoundsException, which
								// the catch turns into a failed restore for the whole request.
								VirtualItemType type = bundle.getVirtualItemAndQuantities().get(0).getVirtualItem()
										.getType();
								if (bundle.getVirtualItemAndQuantities().size() > 0
										&& !VirtualItemType.Consumable.equals(type)) {
									iapRestore.addSku(new IapRestore.Sku(appSku, sku, getPurchaseResponse(
											purchase.getOriginalJson(), purchase.getSignature())));
								}

							}
						}

					}
					// Success is reported even when no purchase qualified, so a restore can
					// succeed with zero SKUs.
					iapRestore.getIapRestoreListener().onIapRestoreSuccess(iapRestore);
				}
				else {
					iapRestore.setGalnofenException(ExceptionManager.newException(RestoreFailedException.class,
							result.getMessage()));
					iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
				}
			}
			catch (Exception e) {

				// Any exception thrown inside the loop fails the whole restore, using the query
				// result's message rather than the exception's.
				iapRestore.setGalnofenException(ExceptionManager.newException(RestoreFailedException.class,
						result.getMessage()));
				iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
			}

		}

	}

	/**
	 * One receiver is shared by all activities. Each registerRedeemReceiver call replaces it, and
	 * onDestroy tries to unregister whichever receiver is current from the activity being
	 * destroyed.
	 */
	private IabBroadcastReceiver mBoardcastReceiver;

	private Logger LOGGER = new Logger(GoogleiapPlugin.class);

	/**
	 * Maps an activity to its helper and a ready flag. The flag is false from creation until the
	 * setup callback fires, and the entry is removed in onDestroy.
	 */
	private ConcurrentHashMap<Activity, Pair<IabHelper, Boolean>> iapHelpers = new ConcurrentHashMap<Activity, Pair<IabHelper, Boolean>>();

	private boolean billingSupported = false;

	/**
	 * Collects each restore request whose inventory query has been started.
	 */
	private CopyOnWriteArrayList<IapRestore> restoreRequests = new CopyOnWriteArrayList<IapRestore>();

	private IapProducts iapProducts = new IapProducts();

	private PackageConsumeManager packageConsumeManager = new PackageConsumeManager();

	/**
	 * Envar key for promo-code handling. Both reads default to true when the key is absent.
	 */
	private String KEY_IS_PROMO_CODE_SUPPORT = "isPromoCodeSupport";

	/**
	 * Copies the cached store price into the transaction as {"value", "ccy"}. For example, a price
	 * of "$0.99" with currency code "USD" gives value "0.99" and ccy "USD". Nothing happens if the
	 * SKU details are not cached yet, or if neither field yields text, because an empty object is
	 * never stored. A JSONException is swallowed, leaving the local price unset.
	 */
	private void appendLocalPriceDetails(IapPurchase iapPurchase) {
		if (iapPurchase.getIapTransaction().getLocalPrice() == null) {
			try {
				SkuDetails sd = iapProducts.get(iapPurchase.getIapTransaction().getAppStoreSku());
				if (sd != null) {
					JSONObject lPrice = new JSONObject();
					if (!TextUtils.isEmpty(sd.getPrice())) {
						lPrice.put("value", sd.getPrice().replaceAll("[^\\d.,]+", ""));
					}

					
					JSONObject obj = new JSONObject(sd.getMJson());
					if (obj != null && !TextUtils.isEmpty(obj.optString("price_currency_code"))) {
						lPrice.put("ccy", obj.optString("price_currency_code").replaceAll("[^A-Za-z]+", ""));
					}
					
					if (lPrice.length() != 0) {
						iapPurchase.getIapTransaction().setLocalPrice(lPrice);
					}
					
				}
			}
			catch (JSONException e) {
			}
		}
	}

	/**
	 * Consumes a batch on the helper of the current activity. If that helper is missing or not
	 * ready, consumeFail queues a fresh consume pass and ends the current one.
	 */
	private void consumePurchase(List<Purchase> purchases) {
		try {
			Activity activity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
			if (this.iapHelpers.containsKey(activity) && this.iapHelpers.get(activity).second) {
				this.iapHelpers.get(activity).first.consumeAsync(purchases,
						new IabHelper.OnConsumeMultiFinishedListener() {
							public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
								// Results and purchases are walked in step, one result per
								// purchase. A failed consume is only logged, and consumeSuccess
								// runs once after the loop whatever the individual results were.
								Iterator<IabResult> it = results.iterator();
								Iterator<Purchase> prit = purchases.iterator();
								while (it.hasNext()) {
									IabResult result = it.next();
									Purchase purchase = prit.next();

									LOGGER.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

									if (result.isSuccess()) {
										LOGGER.d("Consumption successful. Provisioning.");
									}
									else {
										LOGGER.e("Error while consuming: " + result);
									}

									LOGGER.d("End consumption flow.");

								}
								consumeSuccess();
							}
						});
			}
			else {
				LOGGER.d("Consume failed. IapHelper is not ready.");
				consumeFail(new PackageConsumeRunnable());
			}
		}
		catch (IllegalStateException e) {
			LOGGER.d(e);
			consumeFail(new PackageConsumeRunnable());
		}
	}

	/**
	 * Single-purchase form of the batch consume above. Unlike the batch form, it checks for a null
	 * activity before the map lookup.
	 */
	private void consumePurchase(Purchase purchase) {
		try {
			Activity activity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
			if (activity != null
					&& (this.iapHelpers.containsKey(activity) && this.iapHelpers.get(activity).second)) {
				this.iapHelpers.get(activity).first.consumeAsync(purchase,
						new IabHelper.OnConsumeFinishedListener() {
							public void onConsumeFinished(Purchase purchase, IabResult result) {

								LOGGER.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

								if (result.isSuccess()) {
									LOGGER.d("Consumption successful. Provisioning.");
								}
								else {
									LOGGER.e("Error while consuming: " + result);
								}

								LOGGER.d("End consumption flow.");
								consumeSuccess();
							}
						});
			}
			else {
				LOGGER.d("Consume failed. IapHelper is not ready.");
				consumeFail(new PackageConsumeRunnable());
			}

		}
		catch (IllegalStateException e) {
			LOGGER.d("Consume failed. IapHelper is not ready.");
			consumeFail(new PackageConsumeRunnable());
		}
	}

	/**
	 * Packs signed data and signature into one object. A null value leaves its key out, because
	 * JSONObject.put with null removes the mapping.
	 */
	private JSONObject getPurchaseResponse(String signedData, String signature) {
		JSONObject response = new JSONObject();
		try {
			response.put("signedData", signedData);
			response.put("signature", signature);
		}
		catch (JSONException e) {
		}

		return response;
	}

	private void initIabHelper(final Activity activity) {
		loadIapPurchases("google");
		// The entry is stored with ready=false before startSetup. Other callers therefore see the
		// helper but treat it as not ready until the callback replaces the pair.
		if (!iapHelpers.containsKey(activity)) {
			try {
				final IabHelper mHelper = new IabHelper(getGalnofenContext().getContext());
				iapHelpers.put(activity, new Pair<IabHelper, Boolean>(mHelper, false));

				// Debug logging is turned on when the configured level's enum position is at or
				// after Debug.
				mHelper.enableDebugLogging(getLogLevel().compareTo(Logger.LogLevel.Debug) >= 0 ? true : false);

				LOGGER.d("Starting setup.");

				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						// The flag is set only if the entry still exists. A setup that finishes
						// after onDestroy removed the activity does not put it back.
						if (iapHelpers.get(activity) != null) {
							iapHelpers.put(activity, new Pair<IabHelper, Boolean>(mHelper, true));
						}

						LOGGER.d("Setup finished.");

						if (!result.isSuccess()) {
							LOGGER.w("Problem setting up in-app billing: " + result);
						}
						else {
							LOGGER.d("Setup successful.");
							// SKU details are cached here only when the skProductCache envar is
							// true; it defaults to false.
							if (getEnvars().optBoolean("skProductCache")) {
								updateSkuDetails();
							}
							
							if (getEnvars().optBoolean(KEY_IS_PROMO_CODE_SUPPORT, true)) {
								registerRedeemReceiver(activity);
							}

							try {

								// A single inventory query does the reconciliation: it completes
								// pending checkouts, reports promo-code redemptions and consumes
								// owned consumables.
								mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

									public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
										if (result.isSuccess()) {

											Collection<IapPurchase> iapPurchases = getIapPurchaseMap().values();
											ArrayList<Purchase> fulfilledPurchasesList = new ArrayList<Purchase>();

											// A stored Checkout transaction whose store SKU
											// appears in the inventory is completed exactly as in
											// IabPurchaseProxy. It is also recorded as fulfilled
											// so it is not later mistaken for a promo code. An
											// exception fails only that one transaction.
											for (IapPurchase iat : iapPurchases) {
												if (iat.getIapTransaction().getTransactionState() == IapTransaction.TransactionState.Checkout) {
													try {
														Purchase purchase = inventory.getPurchase(iat
																.getIapTransaction().getAppStoreSku());
														if (purchase != null) {
															appendLocalPriceDetails(iat);
															iat.getIapTransaction().setPurchaseResponse(
																	getPurchaseResponse(purchase.getOriginalJson(),
																			purchase.getSignature()).toString());
															iat.getIapPurchaseListener().onIapSuccess(iat);
															fulfilledPurchasesList.add(purchase);
														}
													}
													catch (Exception e) {
														LOGGER.d(e);
														GalnofenException me = ExceptionManager.newException(
																PurchaseFailedException.class, e);
														iat.getIapPurchaseListener().onIapFailed(iat, me);
													}
												}
											}

											ArrayList<Purchase> consumablePurchasesList = new ArrayList<Purchase>();
											IapRedeemCallback callback = getCallbackCenter().getCallback(
													IapRedeemCallback.class);
											IapRedeem redeem = new IapRedeem("googleiap");
											// Only in-app items are considered, and consumables
											// are collected for consumption. An unfulfilled
											// purchase with an empty developer payload and an
											// empty order id is treated as a promo-code
											// redemption. Real purchases carry the transaction id
											// as payload, as set in requestPurchase.
											for (Purchase purchase : inventory.getAllPurchases()) {
												if (purchase.getItemType().equals("inapp")) {
													String sku = purchase.getSku();
													String appSku = getAppSku(sku);

													if (appSku != null) {

														VirtualGood vg = getVirtualGood(appSku);

														if (vg != null) {

															VirtualItemType type = vg.getVirtualItemBundle()
																	.getVirtualItemAndQuantities().get(0)
																	.getVirtualItem().getType();
															if (type == VirtualItemType.Consumable) {
																consumablePurchasesList.add(purchase);
															}

															if (!fulfilledPurchasesList.contains(purchase)) {
																String devPayload = purchase.getDeveloperPayload();
																String transactionId = purchase.getOrderId();
																// only for Promo Codes (redeem)
																if (devPayload.equals("") && transactionId.equals("")) {
																	redeem.addSku(new IapRedeem.Sku(appSku, sku,
																			getPurchaseResponse(
																					purchase.getOriginalJson(),
																					purchase.getSignature())));
																}
															}
														}

													}
												}
											}
											
											// The redeem is reported before consumption starts,
											// and only when promo codes are enabled and at least
											// one SKU was found.
											if (getEnvars().optBoolean(KEY_IS_PROMO_CODE_SUPPORT, true) && redeem.getSkus().size() > 0) {
												callback.onIapRedeemSuccess(redeem);
											}

											
											if (consumablePurchasesList.size() > 0) {
												// This calls consumePurchase directly instead of
												// queueing a pass. Its completion still calls
												// consumeSuccess, which clears the in-progress flag
												// and runs the next queued pass.
												consumePurchase(consumablePurchasesList);
											}

										}
										else {
											LOGGER.d("Query inv fail");
										}
									}

								});

							}
							catch (IllegalStateException e) {
								LOGGER.d(e);
							}
						}
					}
				});
			}
			catch (IllegalStateException e) {
				LOGGER.d(e);
			}
		}
	}
	
	/**
	 * On a Play Store PURCHASES_UPDATED broadcast, re-queries the activity's inventory and reports
	 * promo-code purchases. Unlike the setup query, it neither filters by item type nor skips
	 * fulfilled checkouts.
	 */
	private void registerRedeemReceiver(final Activity activity) {
		mBoardcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {

			@Override
			public void receivedBroadcast() {
				LOGGER.d("receivedBroadcast PURCHASES_UPDATED");
				if (iapHelpers.containsKey(activity) && iapHelpers.get(activity).second) {
					iapHelpers.get(activity).first.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inv) {

							IapRedeemCallback callback = getCallbackCenter().getCallback(IapRedeemCallback.class);
							IapRedeem redeem = new IapRedeem("googleiap");
							try {
								LOGGER.d("IabRedeemProxy query inventory finished");
								if (result.isSuccess()) {

									for (Purchase purchase : inv.getAllPurchases()) {

										String sku = purchase.getSku();
										String appSku = getAppSku(sku);

										if (appSku != null) {
											VirtualGood vg = getVirtualGood(appSku);

											if (vg != null) {
												String devPayload = purchase.getDeveloperPayload();
												String transactionId = purchase.getOrderId();
												// only Promo Codes are redeemed
												if (devPayload.equals("") && transactionId.equals("")) {
													redeem.addSku(new IapRedeem.Sku(appSku, sku,
															getPurchaseResponse(purchase.getOriginalJson(),
																	purchase.getSignature())));
												}

											}
										}

									}
									if (redeem.getSkus().size() > 0) {
										callback.onIapRedeemSuccess(redeem);
									}
								}
								else {
									redeem.setGalnofenException(ExceptionManager.newException(RestoreFailedException.class,
											result.getMessage()));
									callback.onIapRedeemFailed(redeem);
								}
							}
							catch (Exception e) {
								redeem.setGalnofenException(ExceptionManager.newException(RestoreFailedException.class,
										result.getMessage()));
								callback.onIapRedeemFailed(redeem);
							}

						}
					});

				}
				else {
					// If the broadcast arrives before the helper is ready, it is dropped. The
					// redemption is left for a later inventory query, such as the one run after
					// setup.
					LOGGER.d("IabHelper is not ready. Items will be redeemed next time.");
				}

			}
		});

		IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		activity.registerReceiver(mBoardcastReceiver, intentFilter);
		LOGGER.d("PURCHASES_UPDATED receiver registered");
	}

	/**
	 * A confirmed redeem starts a consume pass, which consumes the redeemed consumables along with
	 * any other owned consumables.
	 */
	@Override
	public void confirmRedeem(IapRedeem redeem) {
		packageConsumeManager.startConsumePackages();
	}

	/**
	 * Requeues the task, then ends the current pass. endConsumePackages then calls executeNext,
	 * which runs the requeued task again at once.
	 */
	public void consumeFail(Runnable consumeRunnable) {
		packageConsumeManager.taskQueue.offer(consumeRunnable);
		packageConsumeManager.endConsumePackages();
	}

	@Override
	public void consumePackages() {
		packageConsumeManager.startConsumePackages();
	}

	public void consumeSuccess() {
		packageConsumeManager.endConsumePackages();
	}

	/**
	 * Builds localized store data from cached SKU details. price_amount_micros is divided by one
	 * million, so 990000 becomes 0.99, stored as both price and value. Any exception, such as a
	 * missing micros field making parseLong fail, is logged and null is returned. Null is also
	 * returned when the SKU is not cached.
	 */
	@Override
	public IapAppStoreLocalizedData getIapAppStoreInfo(String sku) {
		IapAppStoreLocalizedData data = null;
		try {
			SkuDetails sd = iapProducts.get(getAppStoreSku(sku));
			if (sd != null) {
				JSONObject jobj = new JSONObject();
				jobj.put("localPrice", sd.getPrice());
				jobj.put("productTitle", sd.getTitle());

				String origJsonStr = sd.getMJson();
				if (!TextUtils.isEmpty(origJsonStr)) {
					JSONObject origJson = new JSONObject(origJsonStr);
					jobj.put("currency", origJson.optString("price_currency_code"));
					double val = Long.parseLong(origJson.optString("price_amount_micros")) / 1000000.0;
					jobj.put("price", val);
					jobj.put("value", val);
				}
				else {
					LOGGER.d("Original json of sku details is not found.");
				}

				data = new IapAppStoreLocalizedData(jobj);
			}
		}
		catch (Exception e) {
			LOGGER.d(e);
		}
		return data;
	}

	@Override
	public void init() {
		super.init();
		initIabHelper(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
	}

	@Override
	public boolean isPurchaseReady() {
		// Readiness here depends only on the SKU mappings, not on whether any helper has finished
		// setup.
		return super.isSkuMappingsAvailable();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

		LOGGER.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Results that arrive before setup is done are only logged. When handleActivityResult
		// returns true, the helper consumed the result and delivers it to the IabPurchaseProxy of
		// that flow. Otherwise the result goes to the base class.
		if (iapHelpers.containsKey(activity) && iapHelpers.get(activity).second) {
			if (!iapHelpers.get(activity).first.handleActivityResult(requestCode, resultCode, data)) {
				try {
					super.onActivityResult(activity, requestCode, resultCode, data);
					LOGGER.d("onActivityResult not handled by IABUtil.");
				}
				catch (IllegalStateException e) {
					LOGGER.d(e);
				}
			}
			else {
				LOGGER.d("onActivityResult handled by IABUtil.");
			}
		}
		else {
			LOGGER.d("setup not finished");
		}
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		initIabHelper(activity);
	}

	@Override
	public void onDestroy(Activity activity) {

		LOGGER.d("Destroying helper.");
		// The helper is disposed and its entry removed, so a setup callback that comes later
		// leaves the map untouched.
		if (iapHelpers.containsKey(activity)) {
			iapHelpers.get(activity).first.dispose();
			iapHelpers.remove(activity);
		}
		// the receiver may never have been registered for this activity
		if (mBoardcastReceiver != null) {
			try {
				activity.unregisterReceiver(mBoardcastReceiver);
			}
			catch (IllegalArgumentException e) {
				LOGGER.d(e);
			}
		}
		super.onDestroy(activity);
	}

	@Override
	public void requestPurchase(IapPurchase iapPurchase) throws VirtualGoodsException {
		super.requestPurchase(iapPurchase);

		// The local price is set and the transaction saved before any availability check. A
		// purchase that throws below still leaves its transaction in the store.
		appendLocalPriceDetails(iapPurchase);

		iapPurchase.getManager().getIapStore().save(iapPurchase.getIapTransaction());

		try {

			// The store counts as unavailable when the purchase has no activity, or when that
			// activity's helper is missing or not ready.
			if (iapPurchase.getActivity() == null || !iapHelpers.containsKey(iapPurchase.getActivity())
					|| !iapHelpers.get(iapPurchase.getActivity()).second) {
				throw ExceptionManager.newException(AppStoreNotAvailableException.class);
			}
			else {
				IabHelper helper = iapHelpers.get(iapPurchase.getActivity()).first;

				// The transaction id becomes the developer payload. This is why redeem detection
				// elsewhere looks for an empty payload.
				String payload = iapPurchase.getIapTransaction().getTransactionId();
				VirtualGood vg = getVirtualGood(iapPurchase.getIapTransaction().getAppSku());
				if (vg == null || vg.getVirtualItemBundle().getVirtualItemAndQuantities().size() <= 0) {
					throw ExceptionManager.newException(VirtualGoodNotFoundException.class,
							"sku : " + iapPurchase.getIapTransaction().getAppSku());
				}
				// For consumables and non-consumables
				else
				if (vg.getVirtualItemBundle().getVirtualItemAndQuantities().get(0).getVirtualItem().getType()
						.equals(VirtualItemType.Consumable)
						|| vg.getVirtualItemBundle().getVirtualItemAndQuantities().get(0).getVirtualItem().getType()
								.equals(VirtualItemType.NonConsumable)) {
					// The flow is chosen by the type of the first item: Consumable and
					// NonConsumable use the in-app flow, and every other type uses the
					// subscription flow. The request code is nextInt(65535)+1, so it falls in
					// 1..65535.
					helper.launchPurchaseFlow(iapPurchase.getActivity(), iapPurchase.getIapTransaction()
							.getAppStoreSku(), new SecureRandom().nextInt(65535) + 1, new IabPurchaseProxy(
							iapPurchase), payload);
				}
				else
				// for subscriptions
				{
					helper.launchSubscriptionPurchaseFlow(iapPurchase.getActivity(), iapPurchase.getIapTransaction()
							.getAppStoreSku(), new SecureRandom().nextInt(65535) + 1, new IabPurchaseProxy(
							iapPurchase), payload);

				}
			}

		}
		catch (IllegalStateException e) {
			// IllegalStateException thrown by the helper reaches the caller wrapped as a
			// VirtualGoodsException.
			throw ExceptionManager.wrapException(VirtualGoodsException.class, e);
		}

	}

	@Override
	public void restorePurchase(IapRestore iapRestore) {
		try {
			Activity activity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
			// Without a ready helper for the current activity, the restore fails at once instead
			// of waiting for setup.
			if (activity == null || !this.iapHelpers.containsKey(activity) || !this.iapHelpers.get(activity).second) {
				iapRestore.setGalnofenException(ExceptionManager.newException(RestoreFailedException.class));
				iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
			}
			else {
				this.iapHelpers.get(activity).first.queryInventoryAsync(new IabRestoreProxy(iapRestore));
				restoreRequests.add(iapRestore);
			}

		}
		catch (IllegalStateException e) {
			LOGGER.d(e);
			iapRestore.setGalnofenException(ExceptionManager.newException(RestoreFailedException.class, e));
			iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
		}
	}

	@Override
	protected void updateSkuDetails() {

		Activity activity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
		if (iapHelpers.containsKey(activity) && iapHelpers.get(activity).second) {

			

			List<String> onetimeskus = new ArrayList<String>();
			List<String> subscriptionsSkus = new ArrayList<String>();

			for (VirtualGood vg : getAllVirtualGoods()) {

				String appStoreId = getAppStoreSku(vg.getVirtualGoodId());

				if (vg != null && vg.getVirtualItemBundle().getVirtualItemAndQuantities().size() > 0
						&& (vg.getVirtualItemBundle().getVirtualItemAndQuantities().get(0).getVirtualItem().getType()
								.equals(VirtualItemType.Consumable)
						|| vg.getVirtualItemBundle().getVirtualItemAndQuantities().get(0).getVirtualItem().getType()
								.equals(VirtualItemType.NonConsumable))) {

					if (appStoreId != null) {
						onetimeskus.add(appStoreId);
					}
				}
				else {
					if (appStoreId != null) {
						subscriptionsSkus.add(appStoreId);
					}
				}
			}

			iapProducts.cache(onetimeskus, subscriptionsSkus, iapHelpers.get(activity).first);

		}
		else {
			LOGGER.d("setup not finished");
			// With no ready helper, listeners are told at once that the store is not available.
			getVirtualGoodsUpdateCallback().onVirtualGoodsUpdate(
					ExceptionManager.newException(AppStoreNotAvailableException.class));
		}

	}

	/**
	 * Caches SkuDetails keyed by store SKU. It is filled by the polling timer and read by the
	 * price lookups.
	 */
	private class IapProducts {
		private HashMap<String, SkuDetails> productList = new HashMap<String, SkuDetails>();

		private void cache(SkuDetails sd) {
			productList.put(sd.getSku(), sd);
		}

		/**
		 * Runs a blocking queryInventory on a timer thread, starting immediately and then every
		 * queryRetryInterval (default 3000 ms). Each in-app SKU that is found is cached and
		 * removed from inappSkus, which also shrinks the caller's list. When the list is empty,
		 * success is reported and polling stops. Subscription SKUs are queried but never cached.
		 */
		public void cache(final List<String> inappSkus, final List<String> subscriptionSkus, final IabHelper mHelper) {

			final Timer timer = new Timer();
			final TimerTask timeout = new TimerTask() {
				// Fires once after queryTimeout (default 30000 ms), so with the defaults the query
				// runs about ten times. If in-app SKUs are still missing, polling is cancelled and
				// the store is reported unavailable. If none are left, success is reported.
				public void run() {
					if (inappSkus.size() > 0) {
						if (timer != null) {
							timer.cancel();
							timer.purge();
							getVirtualGoodsUpdateCallback().onVirtualGoodsUpdate(
									ExceptionManager.newException(AppStoreNotAvailableException.class));
						}
					}
					else {
						isPackagesDetailsCached = true;
						getVirtualGoodsUpdateCallback().onVirtualGoodsUpdate(null);
					}

				}
			};

			try {
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						try {

							Inventory inventory = mHelper.queryInventory(true, inappSkus, subscriptionSkus);
							Iterator<String> iter = inappSkus.iterator();
							while (iter.hasNext()) {
								SkuDetails productDetail = inventory.getSkuDetails(iter.next());
								if (productDetail != null) {
									cache(productDetail);
									iter.remove();
								}
							}
							if (inappSkus.size() <= 0) {
								isPackagesDetailsCached = true;
								getVirtualGoodsUpdateCallback().onVirtualGoodsUpdate(null);
								timer.cancel();
								timer.purge();

							}
						}
						catch (Exception e) {
							// A failed poll is only logged; the next tick retries it.
							LOGGER.d(e);
						}

					}

				}, 0, getEnvars().optLong("queryRetryInterval", 3000L));

				new Timer().schedule(timeout, getEnvars().optLong("queryTimeout", 30000L));

			}
			catch (IllegalStateException e) {
				LOGGER.d(e);
				getVirtualGoodsUpdateCallback().onVirtualGoodsUpdate(
						ExceptionManager.newException(VirtualGoodsException.class, e));
			}

		}

		/**
		 * Returns null for a SKU whose details have not been cached.
		 */
		public SkuDetails get(String appStoreSku) {
			return this.productList.get(appStoreSku);
		}
	}

	/**
	 * Runs consume passes one at a time. consumeInProgress is true while a pass runs. Every pass
	 * must end through endConsumePackages (via consumeSuccess or consumeFail) or through
	 * deferConsumePackages, or later queued passes never start.
	 */
	private class PackageConsumeManager {

		private ConcurrentLinkedQueue<Runnable> taskQueue = new ConcurrentLinkedQueue<Runnable>();
		private AtomicBoolean consumeInProgress = new AtomicBoolean(false);

		private void endConsumePackages() {
			consumeInProgress.set(false);
			LOGGER.d("end consume");
			executeNext();
		}

		/**
		 * Requeues the task and clears the flag without running the next task, so the task waits
		 * for the next startConsumePackages.
		 */
		private void deferConsumePackages(Runnable consumeRunnable) {
			taskQueue.offer(consumeRunnable);
			consumeInProgress.set(false);
			LOGGER.d("consume deferred until next start");
		}

		/**
		 * Test and set happen under the lock, so two callers cannot both start a pass. The
		 * runnable runs on the calling thread while the lock is held; it only starts an
		 * asynchronous query.
		 */
		private synchronized void executeNext() {

			if (!consumeInProgress.get() && taskQueue.size() > 0) {
				Runnable r = taskQueue.poll();
				if (r != null) {
					consumeInProgress.set(true);
					r.run();
				}

			}

		}

		/**
		 * Each call adds a new pass. Several starts while a pass is running queue several passes,
		 * which then run back to back.
		 */
		private void startConsumePackages() {
			taskQueue.offer(new PackageConsumeRunnable());
			executeNext();
		}
	}

	/**
	 * One consume pass: queries the current activity's inventory and consumes every owned in-app
	 * purchase whose first item is Consumable.
	 */
	private class PackageConsumeRunnable implements Runnable {

		@Override
		public void run() {
			LOGGER.d("start consume");
			Activity activity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
			if (activity != null && iapHelpers.containsKey(activity) && iapHelpers.get(activity).second) {

				final IabHelper mHelper = iapHelpers.get(activity).first;

				try {

					mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							LOGGER.d("consumePackages query inventory finished");
							if (result.isSuccess()) {

								ArrayList<Purchase> consumablePurchasesList = new ArrayList<Purchase>();
								for (Purchase purchase : inventory.getAllPurchases()) {
									if (purchase.getItemType().equals("inapp")) {
										String sku = purchase.getSku();
										String appSku = getAppSku(sku);
										if (appSku != null) {
											VirtualGood vg = getVirtualGood(appSku);
											if (vg != null) {
												VirtualItemType type = vg.getVirtualItemBundle()
														.getVirtualItemAndQuantities().get(0).getVirtualItem()
														.getType();
												if (type == VirtualItemType.Consumable) {
													consumablePurchasesList.add(purchase);
												}
											}
										}

									}
								}

								if (consumablePurchasesList.size() > 0) {
									consumePurchase(consumablePurchasesList);
								}
								else {
									// With nothing to consume, the pass ends at once so the queue
									// can move on.
									consumeSuccess();
								}

							}
							else {
								LOGGER.d("Query Failed. " + result.getMessage());
								// A failed query requeues this same runnable, which runs again
								// immediately.
								consumeFail(PackageConsumeRunnable.this);
							}

						}

					});
				}
				catch (IllegalStateException e) {
					LOGGER.d("Query Failed. " + e.getMessage());
					// When the helper throws or is not ready, the pass is deferred instead of
					// retried, which stops the loop until the next start.
					packageConsumeManager.deferConsumePackages(PackageConsumeRunnable.this);
				}
			}
			else {
				LOGGER.d("Query Failed. IapHelper is not ready");
				packageConsumeManager.deferConsumePackages(PackageConsumeRunnable.this);
			}

		}
	}
}
