/*
 * Starts a restore of virtual goods through VirtualGoodModule and takes no inputs of its own.
 * execute validates, asserts Galnofen is ready and authorized, calls executed(), then delegates
 * with the callback, its context and the invokeAllCallbacks field. An Exception is reported to the
 * inferred callback with a null result and a wrapped GalnofenException, while any other Throwable
 * is only logged.
 */
package galnofen.android.virtualgood;

import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.VirtualGoodModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;

/**
 * Restore VirtualGoods automatically.
 */
public class RestoreVirtualGoodsCommand
		extends
		Command<RestoreVirtualGoodsCommand, RestoreVirtualGoodsCallback, Void> {

	private final static Logger LOGGER = new Logger(PurchaseVirtualGoodCommand.class);
	
	RestoreVirtualGoodsCommand(GalnofenInternal internal) {
		super(internal, RestoreVirtualGoodsCallback.class);
	}

	@Override
	public Void execute() {
		try {
			 validate();
			 GalnofenUtil.assertGalnofenReadyAndAuthorized();
			 VirtualGoodModule module = 
					GalnofenInternal.getInstance().getModule(VirtualGoodModule.class);
			 executed();
			 module.restore(callback, callbackContext, invokeAllCallbacks);
		} catch (Exception e) {
			getInferredCallback().onRestoreVirtualGoods(null, getCallbackContext(), 
					ExceptionManager.newException(GalnofenException.class, e));
			LOGGER.w(e);
		} catch (Throwable e) {
			LOGGER.e(e);
		} 
		return null;
	}

}
