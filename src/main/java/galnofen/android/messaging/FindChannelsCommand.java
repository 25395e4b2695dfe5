/*
 * Asks the server for the app's channel list without blocking. execute checks the command and the
 * SDK state, packs the callback details into the cargo, and hands the cargo to the API manager
 * under the find-channels method. Both results and failures reach the caller through
 * FindChannelsCallback.
 */
package galnofen.android.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;
import galnofen.android.messaging.impl.api.EkhoFindChannelsApiHandler;

import org.json.JSONObject;

/**
 * Find the channels the app has.
 */
public class FindChannelsCommand extends Command<FindChannelsCommand, FindChannelsCallback, Void> {
	private static final Logger LOGGER = new Logger(FindChannelsCommand.class);
	private final ApiManager apiManager;
	private final CallbackCenter callbackCenter;

	protected FindChannelsCommand(GalnofenInternal galnofenInternal) {
		super(galnofenInternal, FindChannelsCallback.class);

		// Both services are looked up once, when the command is built, from the instance passed
		// in.
		this.apiManager = galnofenInternal.getGalnofenServices().getApiManager();
		this.callbackCenter = galnofenInternal.getGalnofenServices().getCallbackCenter();
	}

	@Override
	public Void execute() {
		try {
			validate();

			GalnofenUtil.assertGalnofenReadyAndAuthorized();

			JSONObject parameters = new JSONObject();

			// The callback and its context travel inside the cargo, and the cargo becomes the
			// request's only parameter.
			attachInferredCallbackToCargo();
			CallbackContext.bindToCargo(this.getCargo(), this.callbackContext);
			parameters.put("cargo", this.getCargo());

			// executed() runs before the call is dispatched, so if apiManager.execute throws, the
			// catch block runs after executed().
			executed();
			this.apiManager.execute(EkhoFindChannelsApiHandler.METHOD, parameters);
		} catch (Exception ex) {
			// Any failure, from validation through dispatch, is logged and passed to the callback
			// with a null channel list and the cause wrapped as a GalnofenException.
			LOGGER.w("Failed executing FindChannelsCommand.", ex);
			getInferredCallback().onFindChannels(null, getCallbackContext(),
					ExceptionManager.newException(GalnofenException.class, ex));
		}
		// The return value is always null, because results come only through the callback.
		return null;
	}

	@Override
	public FindChannelsCallback getCallback() {
		return super.getCallback();
	}

	@Override
	public boolean isInvokeAllCallbacks() {
		return super.isInvokeAllCallbacks();
	}

	@Override
	public FindChannelsCommand setCallback(FindChannelsCallback callback) {
		return super.setCallback(callback);
	}

	@Override
	public FindChannelsCommand setInvokeAllCallbacks(boolean invokeAllCallbacks) {
		return super.setInvokeAllCallbacks(invokeAllCallbacks);
	}
}
