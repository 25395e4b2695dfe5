package galnofen.android.virtualgood;

import java.util.ArrayList;

import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.VirtualGoodModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;
import galnofen.android.virtualgood.impl.VirtualGoodIdsAndCategoriesBuilder;

/**
 * Find VirtualGood's metadata from Galnofen's configuration server, reverse-lookup 
 * for SKUs from platform app store, pairing them up and return the result to callback.
 */
public class FindVirtualGoodsCommand extends
		Command<FindVirtualGoodsCommand, FindVirtualGoodsCallback, Void> {

	/**
	 * The logger is static, so one is shared by every instance of this command.
	 */
	private final static Logger LOGGER = new Logger(FindVirtualGoodsCommand.class);
	/**
	 * One builder per command gathers ids, SKUs and categories until execute hands it to the
	 * module.
	 */
	private final VirtualGoodIdsAndCategoriesBuilder builder = new VirtualGoodIdsAndCategoriesBuilder();

  FindVirtualGoodsCommand(GalnofenInternal internal) {
		super(internal, FindVirtualGoodsCallback.class);
	}
	
	/**
	 * Add VirtualGood identifiers(unencrypted searchIds) for reverse-lookup of SKUs.
	 * 
	 * @param virtualGoodIds VirtualGood identifiers to add.
	 * @return This instance of {@link FindVirtualGoodsCommand} for further modification.
	 */
	public FindVirtualGoodsCommand addVirtualGoodIds(String... virtualGoodIds){
		// Each id goes to the builder one at a time; a null array throws NullPointerException
		// here.
		for (String virtualGoodId : virtualGoodIds) {
			this.builder.addVirtualGoodId(virtualGoodId);
		}
		return this;
	}
	
	/**
	 * Set VirtualGood identifiers(unencrypted searchIds) for reverse-lookup of SKUs.
	 * Override VirtualGood identifiers previously added.
	 * 
	 * @param virtualGoodIds VirtualGood identifiers to set.
	 * @return This instance of {@link FindVirtualGoodsCommand} for further modification.
	 */
	public FindVirtualGoodsCommand setVirtualGoodIds(String... virtualGoodIds){
		// Replaces the earlier ids instead of adding to them.
		this.builder.setVirtualGoodIds(virtualGoodIds);
		return this;
	}
	
	/**
	 * Retrieve VirtualGood identifiers(unencrypted searchIds) for reverse-lookup of SKUs.
	 * VirtualGood identifiers added and set previously are included.
	 * 
	 * @return  Array of VirtualGood identifiers for reverse-lookup.
	 */
	public String[] getVirtualGoodIds(){
		// Copies into a new array, so changing the result does not change the builder.
		ArrayList<String> items = builder.getVirtualGoodIds();
		return items.toArray(new String[items.size()]);
	}
	
	/**
	 * Add SKUs for reverse-lookup.
	 * 
	 * @param skus SKUs to add.
	 * @return This instance of {@link FindVirtualGoodsCommand} for further modification. 
	 */
	public FindVirtualGoodsCommand addSkus(String... skus){
		// A null array throws NullPointerException; elements are added in the order given.
		for (String sku : skus) {
			this.builder.addSku(sku);
		}
		return this;
	}
	
	/**
	 * Set SKUs for reverse-lookup.
	 * Override SKUs previously added.
	 * 
	 * @param skus SKUs to set.
	 * @return This instance of {@link FindVirtualGoodsCommand} for further modification.
	 */
	public FindVirtualGoodsCommand setSkus(String... skus){
		// Replaces the earlier SKUs instead of adding to them.
		this.builder.setSkus(skus);
		return this;
	}
	
	/**
	 * Retrieve SKUs for reverse-lookup.
	 * SKUs added and set previously are included.
	 * 
	 * @return Array of SKUs for reverse-lookup.
	 */
	public String[] getSkus(){
		// Returns a fresh array copy of the builder's list.
		ArrayList<String> items = builder.getSkus();
		return items.toArray(new String[items.size()]);
	}
	
	/**
	 * Add Categories for reverse-lookup.
	 * 
	 * @param categories Categories to add.
	 * @return This instance of {@link FindVirtualGoodsCommand} for further modification. 
	 */
	public FindVirtualGoodsCommand addCategories(String... categories){
		// A null array throws NullPointerException; elements are added in the order given.
		for (String category : categories) {
			this.builder.addCategory(category);
		}
		return this;
	}
	
	/**
	 * Set Categories for reverse-lookup.
	 * Override Categories previously added.
	 * 
	 * @param categories Categories to set.
	 * @return This instance of {@link FindVirtualGoodsCommand} for further modification.
	 */
	public FindVirtualGoodsCommand setCategories(String... categories){
		// Replaces the earlier categories instead of adding to them.
		this.builder.setCategories(categories);
		return this;
	}
	
	/**
	 * Retrieve Categories for reverse-lookup.
	 * Categories added and set previously are included.
	 * 
	 * @return Array of Categories for reverse-lookup.
	 */
	public String[] getCategories(){
		// Returns a fresh array copy of the builder's list.
		ArrayList<String> items = builder.getCategories();
		return items.toArray(new String[items.size()]);
	}

	/**
	 * Overridden only to return this command's type and make the flag public.
	 */
	@Override
	public FindVirtualGoodsCommand setInvokeAllCallbacks(
			boolean invokeAllCallbacks) {
		return super.setInvokeAllCallbacks(invokeAllCallbacks);
	}

	@Override
	public boolean isInvokeAllCallbacks() {
		return super.isInvokeAllCallbacks();
	}

	/**
	 * Failures never propagate: an Exception goes to the callback, any other Throwable is only
	 * logged. Always returns null.
	 */
	@Override
	public Void execute() {
		try {
			 // Validation and the readiness check come before executed(), so a failed command is
			 // not marked as executed.
			 validate();
			 GalnofenUtil.assertGalnofenReadyAndAuthorized();
			 VirtualGoodModule module = 
							GalnofenInternal.getInstance().getModule(VirtualGoodModule.class);
			 // Marked executed before the module call; an exception from findIapPackages still
			 // reaches the catch.
			 executed();
			 module.findIapPackages(builder, callback, callbackContext, invokeAllCallbacks);
		} catch (Exception e) {
			LOGGER.w(e);
			// Uses the inferred callback because the one set by the user may be null.
			FindVirtualGoodsCallback callback = getInferredCallback();
			// Results are null on failure; the cause is wrapped as a GalnofenException.
			callback.onFindVirtualGoods(null, getCallbackContext(), 
					          ExceptionManager.newException(GalnofenException.class, e));
			
		} catch (Throwable e) { //In case we missed it
			// Errors such as OutOfMemoryError are logged only, and the callback is not called.
			LOGGER.e(e);
		}
		return null;
	}

	/**
	 * Overridden so that the public signature uses FindVirtualGoodsCallback.
	 */
	@Override
	public FindVirtualGoodsCallback getCallback() {
		return super.getCallback();
	}

	@Override
	public FindVirtualGoodsCommand setCallback(FindVirtualGoodsCallback callback) {
		super.setCallback(callback);
		return this;
	}
}
