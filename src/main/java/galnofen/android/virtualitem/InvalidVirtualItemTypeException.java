/*
 * Signals an invalid virtual item type, with a message and optional cause; protected constructors
 * limit creation to package code and subclasses.
 */
package galnofen.android.virtualitem;

import galnofen.android.GalnofenException;

/**
 * Invalid virtual item type exception.
 */
public class InvalidVirtualItemTypeException extends GalnofenException {

	protected InvalidVirtualItemTypeException(String error) {
		super(error);
	}

	protected InvalidVirtualItemTypeException(String error, Throwable cause) {
		super(error, cause);
	}

}
