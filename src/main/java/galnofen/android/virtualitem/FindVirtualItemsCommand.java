package galnofen.android.virtualitem;

import java.util.Collections;
import java.util.HashSet;

import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.VirtualItemModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;

/**
 * The command to find virtual items.
 *
 * @see FindVirtualItemsCallback
 * @see VirtualItemManager
 *
 */
public class FindVirtualItemsCommand extends Command<FindVirtualItemsCommand, FindVirtualItemsCallback, Void> {

	private static final Logger LOGGER = new Logger(FindVirtualItemsCommand.class);

	/**
	 * Sets, so repeated ids or types are searched only once and order is not kept.
	 */
	private final HashSet<String> virtualItemIds = new HashSet<String>();
	private final HashSet<VirtualItemType> virtualItemTypes = new HashSet<VirtualItemType>();

	/**
	 * Constructor.
	 *
	 * @param galnofen in-service Galnofen instance
	 */
	protected FindVirtualItemsCommand(GalnofenInternal galnofen) {
		super(galnofen, FindVirtualItemsCallback.class);
	}

	/**
	 * Add virtual item IDs to be searched on.
	 *
	 * @param virtualItemIds
	 *            virtual item IDs
	 *
	 * @return the instance
	 */
	public FindVirtualItemsCommand addVirtualItemIds(String... virtualItemIds) {
		Collections.addAll(this.virtualItemIds, virtualItemIds);
		return this;
	}

	/**
	 * Add virtual item types to be searched on.
	 *
	 * @param virtualItemTypes
	 *            virtual item types
	 *
	 * @return the instance
	 */
	public FindVirtualItemsCommand addVirtualItemTypes(VirtualItemType... virtualItemTypes) {
		Collections.addAll(this.virtualItemTypes, virtualItemTypes);
		return this;
	}

	/**
	 * Never throws. An Exception is passed to the callback with a null result, while any other
	 * Throwable is only logged.
	 */
	@Override
	public Void execute() {
		try {
			validate();

			GalnofenUtil.assertGalnofenReady();

			VirtualItemModule module = galnofenInternal.getModule(VirtualItemModule.class);

			// Marked as executed only after validation, the readiness check and the module lookup
			// have all passed.
			executed();

			module.findProducts(this, callback, callbackContext, invokeAllCallbacks);
		} catch (final Exception e) {
			LOGGER.w("Failed to run FindVirtualItemsCommand: " + e.toString());

			// The original exception is wrapped as the cause of a GalnofenException.
			getInferredCallback().onFindVirtualItems(null, getCallbackContext(),
											 ExceptionManager.newException(GalnofenException.class, e));
		} catch (final Throwable e) {
			LOGGER.e(e);
		}

		return null;
	}

	@Override
	public FindVirtualItemsCallback getCallback() {
		return super.getCallback();
	}

	/**
	 * Get the virtual item IDs to be searched.
	 *
	 * @return the virtual item IDs to be searched
	 */
	public String[] getVirtualItemIds() {
		return virtualItemIds.toArray(new String[virtualItemIds.size()]);
	}

	/**
	 * Get the virtual item types to be searched for.
	 *
	 * @return the virtual item types to be searched for
	 */
	public VirtualItemType[] getVirtualItemTypes() {
		return virtualItemTypes.toArray(new VirtualItemType[virtualItemTypes.size()]);
	}

	@Override
	public boolean isInvokeAllCallbacks() {
		return super.isInvokeAllCallbacks();
	}

	@Override
	public FindVirtualItemsCommand setCallback(FindVirtualItemsCallback callback) {
		super.setCallback(callback);
		return this;
	}

	@Override
	public FindVirtualItemsCommand setInvokeAllCallbacks(boolean allCallbacks) {
		return super.setInvokeAllCallbacks(allCallbacks);
	}

	/**
	 * Set the virtual item IDs to be searched on.
	 *
	 * @param virtualItemIds
	 *            virtual item IDs
	 *
	 * @return the instance
	 */
	public FindVirtualItemsCommand setVirtualItemIds(String... virtualItemIds) {
		// Replaces rather than adds; with no arguments the id set ends up empty.
		this.virtualItemIds.clear();
		Collections.addAll(this.virtualItemIds, virtualItemIds);
		return this;
	}

	/**
	 * Set the virtual item types to be searched on.
	 *
	 * @param virtualItemTypes
	 *            virtual item types
	 *
	 * @return the instance
	 */
	public FindVirtualItemsCommand setVirtualItemTypes(VirtualItemType... virtualItemTypes) {
		// Replaces rather than adds; with no arguments the type set ends up empty.
		this.virtualItemTypes.clear();
		Collections.addAll(this.virtualItemTypes, virtualItemTypes);
		return this;
	}

}
