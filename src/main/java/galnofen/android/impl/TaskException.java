package galnofen.android.impl;

import galnofen.android.GalnofenException;

/**
 * Task failure raised inside this package. It can only be built by subclasses or same-package
 * code.
 */
public class TaskException extends GalnofenException {
	protected TaskException(String e) {
        super(e);
    }

    protected TaskException(String e, Throwable cause) {
        super(e, cause);
    }
}
