/*
 * Builds dynamic proxies that stand in for a callback. createReferenceProxy exposes
 * CallbackReference plus the callback's Callback interfaces, and invoke routes each proxied call
 * either to this handler or to whatever getUnderLyingCallback returns. Equality and hash code
 * follow that underlying callback.
 */
package galnofen.android.impl.callback.reference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import galnofen.android.Callback;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.lang.ClassUtil;

abstract class BaseCallbackReference<T extends Callback> implements InvocationHandler, CallbackReference {

    private static Logger LOGGER = new Logger(CallbackReference.class);

    protected final Class<T> clz;

    BaseCallbackReference(T callback) {
        super();
        // clz holds the runtime class of the given callback, not T itself, and the cast is
        // unchecked.
        this.clz = (Class<T>) callback.getClass();
    }

    private boolean isEmptyArgs(Object[] args) {
        return (args == null || args.length == 0);
    }

    public T createReferenceProxy(ClassLoader classLoader) {

        // A set is used because Proxy.newProxyInstance rejects an interface that appears twice in
        // its array.
        Set<Class<?>> intfs = new HashSet<Class<?>>();
        intfs.add(CallbackReference.class);
        for (Class<?> intf : ClassUtil.getAllInterfaces(clz)) {
            if (Callback.class.isAssignableFrom(intf)) {
                intfs.add(intf);
            }
        }

        return (T) Proxy.newProxyInstance(classLoader,
                intfs.toArray(new Class<?>[0]),
                this);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        Object result;
        Callback underLyingCallback = getUnderLyingCallback();
        // hashCode() takes no arguments, so args is null or empty here; without an underlying
        // callback, the proxy's identity hash is used.
        if (isEmptyArgs(args) && method.getName().equals("hashCode")) {
            result = (underLyingCallback != null) ? underLyingCallback.hashCode() : System.identityHashCode(proxy);
        } else if (!isEmptyArgs(args) && args.length == 1 && method.getName().equals("equals") && (method.getParameterTypes()[0] == Object.class)) {
            Callback otherCallback;
            if (args[0] instanceof CallbackReference) {
                otherCallback = ((CallbackReference) args[0]).getUnderLyingCallback();
            } else {
                otherCallback = null;
            }

            // Only another reference's underlying callback is compared, so a proxy never equals a
            // plain callback; with no underlying callback, equality falls back to proxy identity.
            result = (underLyingCallback == null) ? (proxy == args[0]) : underLyingCallback.equals(otherCallback);
        } else {
            // Methods marked CallbackReferenceMethod run on this handler; all others go to the
            // underlying callback, or return null when there is none.
            if (method.getAnnotation(CallbackReferenceMethod.class) != null) {
                result = method.invoke(this, args);
            } else if (underLyingCallback != null) {
                result = method.invoke(underLyingCallback, args);
            } else {
                result = null;
            }
        }
        return result;
    }

}
