package galnofen.android;

/**
 * This exception will be thrown if adding callbacks using reserved namespaces
 */
public class ReservedNamespaceException extends GalnofenException {
    /**
     * Protected constructors, so only this package or subclasses create it.
     */
    protected ReservedNamespaceException(String msg) {
        super(msg);
    }

    protected ReservedNamespaceException(String msg, Throwable t) {
        super(msg, t);
    }
}
