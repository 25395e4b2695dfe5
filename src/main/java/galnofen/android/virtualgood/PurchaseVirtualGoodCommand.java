/*
 * Holds one VirtualGood and the Activity to buy it from, and hands both to the VirtualGoodModule
 * purchase call. execute validates both fields, asserts Galnofen is ready and authorized, calls
 * executed(), then delegates together with the callback, its context and the invokeAllCallbacks
 * field. Any Exception on that path is not rethrown: it goes to the inferred callback with a null
 * result and a wrapped GalnofenException. execute itself returns null, so the outcome reaches the
 * caller only through the callback.
 */
package galnofen.android.virtualgood;

import android.app.Activity;

import galnofen.android.IllegalCommandStateException;
import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.VirtualGoodModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;

/**
 * Purchase a VirtualGood to your Android Market account and return the 
 * purchase receipt and details to callback.
 */
public class PurchaseVirtualGoodCommand
		extends
		Command<PurchaseVirtualGoodCommand, PurchaseVirtualGoodCallback, Void> {

	private static final Logger LOGGER = new Logger(PurchaseVirtualGoodCommand.class);
	private final VirtualGood virtualGood;
	private final Activity activity;
	
	PurchaseVirtualGoodCommand(GalnofenInternal internal, VirtualGood virtualGood, Activity activity) {
		super(internal, PurchaseVirtualGoodCallback.class);
		this.virtualGood = virtualGood;
		this.activity = activity;
	}

	@Override
	public Void execute() {
		try {
			 validate();
			 GalnofenUtil.assertGalnofenReadyAndAuthorized();
			 VirtualGoodModule module = 
				GalnofenInternal.getInstance().getModule(VirtualGoodModule.class);
			 // Reached only when validation and the readiness check did not throw, so a rejected
			 // command never gets here or to the module.
			 executed();
			 module.purchase(virtualGood, activity, callback, 
					            callbackContext, invokeAllCallbacks);
		} catch (Exception e) {
			// Failure path: the callback receives a null result and the cause wrapped as a
			// GalnofenException, and the exception is then logged through LOGGER.d.
			getInferredCallback()
					 .onPurchaseVirtualGood(null, getCallbackContext(), 
			 ExceptionManager.newException(GalnofenException.class, e));
			LOGGER.d(e);
		}
		return null;
	}

	@Override
	protected boolean isInvokeAllCallbacks() {
		return true;
	}

	/**
	 * @return the virtualGood
	 */
	public VirtualGood getVirtualGood() {
		return virtualGood;
	}

	@Override
	public void validate() throws IllegalCommandStateException {
		if (this.virtualGood == null) {
			throw ExceptionManager.newException(IllegalCommandStateException.class, 
					"Argument 'virtualGood' cannot be null");
		}
		if (this.activity == null) {
			throw ExceptionManager.newException(IllegalCommandStateException.class, 
					"Argument 'activity' cannot be null");
		}
	}


}
