/*
 * Holds calls for one callback interface in memory until a matching callback shows up, then
 * replays them. The copy-on-write set lets buffer and remove run from other threads while a replay
 * iterates over its own snapshot. Each replayed entry is removed whether or not delivery
 * succeeded.
 */
package galnofen.android.impl.callback.proxy;

import java.util.concurrent.CopyOnWriteArraySet;

import galnofen.android.Callback;
import galnofen.android.impl.util.Logger;

public class InMemoryCallbackBufferHandler implements CallbackBufferHandler {
	private final static Logger LOGGER = new Logger(
			InMemoryCallbackBufferHandler.class, "CALLBACK");

	/**
	 * Uniqueness follows Invocation.equals (id and interface), so buffering the same id twice
	 * keeps one entry.
	 */
	private final CopyOnWriteArraySet<Invocation> buffer = new CopyOnWriteArraySet<Invocation>();

	private final Class<? extends Callback> interfaceHandling;

	public InMemoryCallbackBufferHandler(
			Class<? extends Callback> interfaceHandling) {
		super();
		this.interfaceHandling = interfaceHandling;
	}

	@Override
	public void buffer(Invocation invocation) {
		buffer.add(invocation);
	}

	@Override
	public Class<? extends Callback> getInterfaceHandling() {
		return interfaceHandling;
	}

	/**
	 * The copy lets removals during replay leave the set being iterated untouched.
	 */
	public CopyOnWriteArraySet<Invocation> getInvocations() {
		CopyOnWriteArraySet<Invocation> bufferSet = new CopyOnWriteArraySet<Invocation>();
		bufferSet.addAll(buffer);
		return bufferSet;
	}

	@Override
	public boolean hasInvocation() {
		return !buffer.isEmpty();
	}

	@Override
	public void invokePendingCallbacks(
			InstanceInvocation<Callback> instanceInvocation) {
		CopyOnWriteArraySet<Invocation> invocations = getInvocations();
		if (invocations != null && !invocations.isEmpty()) {
			for (Invocation invocation : invocations) {
				try {
					// Any Exception from one delivery is logged and the loop moves on to the next
					// buffered call.
					instanceInvocation.invoke(invocation);
				} catch (Exception e) {
					LOGGER.e("Unable to invoke buffered callback "
							+ invocation.callbackClass + " "
							+ invocation.method.getName(), e);
				} finally {
					// Runs in finally, so a call that failed is dropped and never retried.
					removeBuffer(invocation);
				}
			}

		}
	}

	@Override
	public void removeBuffer(Invocation invocation) {
		buffer.remove(invocation);
	}

}
