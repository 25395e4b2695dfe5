/*
 * Wraps one callback object so a stored Invocation can be replayed on it later. The instance is
 * fixed at construction, and every invoke targets it.
 */
package galnofen.android.impl.callback.proxy;

import java.lang.reflect.InvocationTargetException;

import galnofen.android.Callback;

/**
 * Binds a callback instance so captured invocations can be applied to it, now or when replayed
 * from a buffer.
 */
public class InstanceInvocation<T extends Callback> {

	private final T instance;

	public InstanceInvocation(T instance) {
		super();
		this.instance = instance;
	}

	/**
	 * Calls the invocation's method with its args on the bound instance; failures thrown by the
	 * callback arrive wrapped in InvocationTargetException.
	 */
	public Object invoke(Invocation invocation) throws InvocationTargetException,
			IllegalAccessException {
		// Delegates to the invocation, which applies its own method and arguments; the result is
		// whatever that call returns.
		return invocation.apply(instance);
	}

}
