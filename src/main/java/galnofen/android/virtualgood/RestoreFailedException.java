/*
 * Signals a failed restore as a VirtualGoodsException subtype; it is also the parent of
 * RestoreNotSupportedException, and its constructors just forward.
 */
package galnofen.android.virtualgood;

/**
 * Thrown when the platform returns <RESTORE_FAILED>.
 */
public class RestoreFailedException extends VirtualGoodsException {

	protected RestoreFailedException(String detailMessage) {
		super(detailMessage);
	}
	
	protected RestoreFailedException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
