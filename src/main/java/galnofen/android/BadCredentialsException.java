package galnofen.android;

/**
 * Occurs when an invalid credentials is used to perform an action.
 */
public class BadCredentialsException extends AccessDeniedException {

	/**
	 * Protected; raised only from within this package.
	 */
	protected BadCredentialsException(String message) {
		super(message);
	}

	protected BadCredentialsException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
