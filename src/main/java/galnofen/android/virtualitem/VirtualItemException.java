/*
 * Base exception of the virtual item module; its protected constructors pass a message and
 * optional cause to GalnofenException.
 */
package galnofen.android.virtualitem;

import galnofen.android.GalnofenException;

/**
 * Virtual item module exception.
 * 
 */
public class VirtualItemException extends GalnofenException {

	protected VirtualItemException(String message) {
		super(message);
	}

	protected VirtualItemException(String message, Throwable cause) {
		super(message, cause);
	}

}
