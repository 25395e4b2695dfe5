/*
 * Wraps a set of callbacks of one interface behind a dynamic proxy that also implements
 * CallbackProxy. The constructor takes a one-time snapshot of the container's callbacks for each
 * channel, drops excluded ones and nulls, and keeps an optional inline callback. invoke sends each
 * interface call through the InvocationManager to every collected target. When no target exists,
 * it asks the manager to buffer the call. Calls whose declaring type this handler implements
 * (CallbackProxy, Object) are replayed on the handler itself, and their result is returned.
 */
package galnofen.android.impl.callback.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import galnofen.android.Callback;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.callback.CallbackContainer;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.callback.reference.CallbackReference;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.UUIDGenerator;

public class DefaultProxyInvocationHandler<T extends Callback> implements
		InvocationHandler, CallbackProxy {
	private static Logger LOGGER = new Logger(
			DefaultProxyInvocationHandler.class, "CALLBACK");
	/**
	 * Filled only in the constructor; hasCallback reads one channel's entry, while getCallbacks
	 * merges all of them.
	 */
	private final HashMap<Channel, HashSet<T>> userCallbacks = new HashMap<Channel, HashSet<T>>();
	private final InvocationManager manger;
	protected final Class<T> clz;
	private final ObjectCache objectCache;
	private final T inlineCallback;

	@SuppressWarnings({ "unchecked" })
	public DefaultProxyInvocationHandler(Class<T> clz,
			InvocationManager manger, CallbackContainer container,
			ObjectCache objectCache, List<Channel> channels,
			T inlineCallback, List<T> excluded) {
		super();
		this.clz = clz;
		this.objectCache = objectCache;
		this.manger = manger;
		// An inline callback that also appears in excluded is dropped; excluded must be non-null
		// whenever an inline callback is given.
		if (inlineCallback != null && excluded.contains(inlineCallback)) {
			this.inlineCallback = null;
		} else {
			this.inlineCallback = inlineCallback;
		}
		if (channels != null) {
			// One exception stops the whole loop. The failing channel keeps the set already put
			// for it, possibly empty, and later channels get no entry.
			try {
				for (Channel chl : channels) {
					HashSet<T> set = new HashSet<T>();
					userCallbacks.put(chl, set);
					set.addAll(container.getCallback(clz, chl));
					set.removeAll(excluded);
					// Removes any null returned by the container, so dispatch never targets null.
					set.remove(null);
				}
			} catch (Exception ex) {
				LOGGER.w(ex);
			}
		}
	}

	private boolean isEmptyArgs(Object[] args) {
		return args == null || args.length == 0;
	}

	/**
	 * Returns a new set on each call; a callback found on several channels, or equal to the inline
	 * one, is delivered only once.
	 */
	public Set<T> getCallbacks() {
		HashSet<T> allCallbacks = new HashSet<T>();
		for (HashSet<T> set : userCallbacks.values()) {
			allCallbacks.addAll(set);
		}
		if (inlineCallback != null) {
			allCallbacks.add(inlineCallback);
		}
		return allCallbacks;
	}
	
	@Override
	public T getInlineCallback() {
		// Unwraps a CallbackReference to the callback it holds; any other inline callback is
		// returned as stored.
		return (inlineCallback instanceof CallbackReference ? (T)((CallbackReference) inlineCallback)
				.getUnderLyingCallback() : inlineCallback);
	}

	@SuppressWarnings("unchecked")
	public T getProxy(ClassLoader classLoader) {
		// Also implementing CallbackProxy lets holders of the proxy cast it and call getCallbacks
		// or hasCallback, which invoke routes back here.
		return (T) Proxy.newProxyInstance(classLoader, new Class<?>[] { clz,
				CallbackProxy.class,
		}, this);
	}

	public void handleCallbackMethod(Set<T> targets, Invocation invocation) {
		for (T target : targets) {
			manger.invoke(target, invocation);
		}
	}

	@Override
	public boolean hasCallback(Channel channel) {
		// The key check comes first so an unknown channel yields false instead of dereferencing a
		// null set.
		return userCallbacks.containsKey(channel)
				&& !userCallbacks.get(channel).isEmpty();
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Class<?> callbackType = method.getDeclaringClass();

		Object returnResult = null;
		// A no-argument toString is answered locally and reaches no callback.
		if (method.getName().equals("toString") && isEmptyArgs(args)) {
			returnResult = String.format("Callback Proxy for %s",
					clz.getSimpleName());
		} else {
			// True for methods of clz and its superinterfaces, and also for methods declared on
			// Object, since Object is assignable from any type.
			if (callbackType.isAssignableFrom(clz)) {
				Invocation invocation = new Invocation(
						UUIDGenerator.generateSecureUUID(), clz, method, args);
				Set<T> targets = getCallbacks();
				// With no target, the manager stores the call only if a buffer handler is
				// registered for clz; otherwise it is just logged and lost.
				if (targets.isEmpty()) {
					if (manger.buffer(invocation)) {
						LOGGER.v("Buffered: " + clz.getSimpleName() + "."
								+ method.getName());
					} else {
						LOGGER.v("Unhandled: " + clz.getSimpleName() + "."
								+ method.getName());
					}
				} else {
					LOGGER.v("Callback: size" + targets.size() + " "
							+ clz.getSimpleName() + "." + method.getName());
					handleCallbackMethod(targets, invocation);
				}
			}
			// Matches CallbackProxy, InvocationHandler and Object methods. An Object method such
			// as hashCode therefore passes both checks: it goes to the targets and is then applied
			// to this handler.
			if (callbackType.isAssignableFrom(DefaultProxyInvocationHandler.class)) {
				Invocation invocation = new Invocation(
						UUIDGenerator.generateShortUUID(), clz, method, args);
				returnResult = invocation.apply(this);
			}
		}
		// Stays null for plain callback methods, because only the handler branch sets a value.
		return returnResult;
	}
}
