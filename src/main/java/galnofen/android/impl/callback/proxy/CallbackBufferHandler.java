/*
 * A buffer of pending invocations for one interface: buffer adds one, removeBuffer drops one,
 * hasInvocation tells whether any wait, and invokePendingCallbacks replays them onto a bound
 * instance.
 */
package galnofen.android.impl.callback.proxy;

import galnofen.android.Callback;

/**
 * Keeps calls made to one callback interface while no callback is registered, and replays them
 * once one is added.
 */
public interface CallbackBufferHandler {

	void buffer(Invocation invocation);

	Class<? extends Callback> getInterfaceHandling();

	boolean hasInvocation();

	void invokePendingCallbacks(InstanceInvocation<Callback> instanceInvocation);

	void removeBuffer(Invocation invocation);

}
