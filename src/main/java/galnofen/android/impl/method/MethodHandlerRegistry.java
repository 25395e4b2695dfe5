/*
 * Maps method names to their handlers so that routers can look them up. Each handler is stored
 * under the name its getMethod() returns.
 */
package galnofen.android.impl.method;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class MethodHandlerRegistry {

    private final ConcurrentHashMap<String, MethodHandler> registry = new ConcurrentHashMap<>();

    /**
     * Returns null for an unknown name. A null name makes the ConcurrentHashMap throw a
     * NullPointerException, which MethodRouter's catch blocks log.
     */
    public MethodHandler getMethodHandler(String method) {
        return registry.get(method);
    }

    /**
     * Registering a second handler with the same method name replaces the first one.
     */
    public void registerMethodHandler(MethodHandler methodHandler) {
        registry.put(methodHandler.getMethod(), methodHandler);
    }

}
