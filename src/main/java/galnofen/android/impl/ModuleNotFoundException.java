/*
 * Exception for a missing module; ExceptionManager registers it under SDK.MODULE and calls these
 * protected constructors reflectively.
 */
package galnofen.android.impl;

import galnofen.android.GalnofenException;

public class ModuleNotFoundException extends GalnofenException {
	protected ModuleNotFoundException(String message) {
		super(message);
	}

	protected ModuleNotFoundException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
