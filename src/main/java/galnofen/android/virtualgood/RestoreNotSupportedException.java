/*
 * Narrower restore failure; extending RestoreFailedException means any handler catching that type
 * also catches this one without extra code.
 */
package galnofen.android.virtualgood;

/**
 * Thrown when the platform returns <RESTORE_NOT_SUPPORTED>.
 */
public class RestoreNotSupportedException extends RestoreFailedException {

	protected RestoreNotSupportedException(String detailMessage) {
		super(detailMessage);
	}
	
	protected RestoreNotSupportedException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
