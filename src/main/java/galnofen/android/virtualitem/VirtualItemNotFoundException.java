/*
 * Virtual item exception for an item that cannot be found, passing its message and optional cause
 * up to VirtualItemException.
 */
package galnofen.android.virtualitem;

/**
 * Virtual item not found exception.
 * 
 */
public class VirtualItemNotFoundException extends VirtualItemException {

	protected VirtualItemNotFoundException(String message) {
		super(message);
	}

	protected VirtualItemNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
