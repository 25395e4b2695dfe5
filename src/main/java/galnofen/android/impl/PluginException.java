/*
 * Plugin failure exception; protected constructors allow creation only within this package or by
 * subclasses.
 */
package galnofen.android.impl;

import galnofen.android.GalnofenException;

public class PluginException extends GalnofenException {
	protected PluginException(String message) {
        super(message);
    }

    protected PluginException(String message, Throwable cause) {
        super(message, cause);
    }

}
