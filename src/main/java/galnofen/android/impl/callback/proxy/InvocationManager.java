/*
 * Delivers calls to single callbacks and routes calls with no receiver to a buffer handler
 * registered per interface. When a callback is added, pending calls for each Callback interface it
 * implements are replayed into it. There is one handler per interface key, and registering again
 * for the same interface replaces the earlier handler.
 */
package galnofen.android.impl.callback.proxy;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.Callback;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.lang.ClassUtil;

public class InvocationManager implements CallbackChangeCallback {
	private final static Logger LOGGER = new Logger(InvocationManager.class);
	private final ConcurrentHashMap<Class<? extends Callback>, CallbackBufferHandler> handlers = new ConcurrentHashMap<Class<? extends Callback>, CallbackBufferHandler>();

	public boolean buffer(Invocation invocation) {
		boolean buffered = false;
		// Lookup uses the exact interface class stored in the invocation; a handler registered for
		// a super- or sub-interface is not found.
		CallbackBufferHandler bufferHandler = handlers
				.get(invocation.callbackClass);
		if (bufferHandler != null) {
			bufferHandler.buffer(invocation);
			buffered = true;
		}
		// false tells the caller that no handler exists, so the call was not kept.
		return buffered;
	}
	
	public void invoke(Callback callback, Invocation invocation) {
		try {
			// Catches Throwable, so a failing callback only logs, and loops over several targets
			// keep going.
			new InstanceInvocation<Callback>(callback).invoke(invocation);
		} catch (Throwable e) {
			LOGGER.w(e);
		}
	}

	@Override
	public void onCallbackAdd(Callback callback) {
		// Every interface of the callback's class is checked, so a callback implementing two
		// buffered interfaces receives both backlogs.
		Iterable<Class<?>> infs = ClassUtil.getAllInterfaces(callback.getClass());
		for (Class<?> callbackType : infs) {
			if (Callback.class.isAssignableFrom(callbackType)) {
				CallbackBufferHandler handler = handlers.get(callbackType);
				if (handler != null) {
					handler.invokePendingCallbacks(new InstanceInvocation<Callback>(callback));
				}
			}
		}
	}

	@Override
	public void onCallbackRemove(Callback callback) {
		// no-op
	}

	/**
	 * Keyed by the handler's getInterfaceHandling result, which buffer later matches against
	 * invocation.callbackClass.
	 */
	public void registerCallbackBufferHandler(CallbackBufferHandler handler) {
		handlers.put(handler.getInterfaceHandling(), handler);
	}
}
