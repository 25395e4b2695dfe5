/*
 * Merges a list of callbacks of one interface into a single proxy that forwards each interface
 * call, in list order, to every callback through the InvocationManager. The proxy answers
 * toString, hashCode and equals itself, using proxy identity. Callbacks added after compress are
 * still reached, because dispatch reads the live list on each call. Calls are never buffered, and
 * their results are dropped.
 */
package galnofen.android.impl.callback.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import galnofen.android.Callback;
import galnofen.android.impl.util.UUIDGenerator;

public class MultipleCallbackInvocationHandler<T extends Callback> implements
		InvocationHandler {
	private final CopyOnWriteArrayList<T> callbacks;
	private final InvocationManager manger;
	private final Class<T> clz;
	private final ClassLoader classLoader;

	public MultipleCallbackInvocationHandler(Class<T> clz,
			InvocationManager manger, List<T> initArr, ClassLoader classLoader) {
		super();
		this.clz = clz;
		// Copies initArr, so later changes to the caller's list are not seen.
		this.callbacks = new CopyOnWriteArrayList<T>(initArr);
		this.manger = manger;
		this.classLoader = classLoader;
	}

	private void handleCallbackMethod(List<T> targets, Invocation invocation) {
		for (T target : targets) {
			manger.invoke(target, invocation);
		}
	}

	private boolean isEmptyArgs(Object[] args) {
		return args == null || args.length == 0;
	}

	public void addCallback(T callback) {
		callbacks.add(callback);
	}

	@SuppressWarnings("unchecked")
	public T compress() {
		// The proxy implements only clz, unlike DefaultProxyInvocationHandler's, so it cannot be
		// cast to CallbackProxy.
		return (T) Proxy.newProxyInstance(classLoader, new Class<?>[] { clz
		}, this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Class<?> callbackType = method.getDeclaringClass();

		Object returnResult = null;
		if (method.getName().equals("toString") && isEmptyArgs(args)) {
			returnResult = String.format("Callback Proxy for %s",
					clz.getSimpleName());
		} else if (method.getName().equals("hashCode") && isEmptyArgs(args)) {
			// Identity hash plus the == check below keep equals and hashCode consistent, and two
			// proxies over the same callbacks stay distinct.
			returnResult = System.identityHashCode(proxy);
		} else if (method.getName().equals("equals") && args != null
				&& args.length == 1 && method.getParameterTypes()[0] == Object.class) {
			returnResult = proxy == args[0];
		} else {
			// Methods declared elsewhere, such as other Object methods, fall through and return
			// null.
			if (callbackType.isAssignableFrom(clz)) {
				Invocation invocation = new Invocation(
						UUIDGenerator.generateShortUUID(), clz, method, args);
				// Dispatch runs over a copy, so a callback added during delivery first receives
				// the next call.
				handleCallbackMethod(new CopyOnWriteArrayList<T>(callbacks),
						invocation);
			}
		}
		return returnResult;
	}
}
