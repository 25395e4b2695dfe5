/*
 * Network failure exception; protected constructors allow creation only within this package or by
 * subclasses.
 */
package galnofen.android.impl;

import galnofen.android.GalnofenException;

public class NetworkException extends GalnofenException {

    protected NetworkException(String message) {
        super(message);
    }

    protected NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
