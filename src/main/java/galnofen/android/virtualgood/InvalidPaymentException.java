package galnofen.android.virtualgood;

/**
 * Thrown when the Android Market billing transaction returns <INVALID_BILLING_REQUEST>.
 */
public class InvalidPaymentException extends VirtualGoodsException {

	/**
	 * Protected; a VirtualGoodsException handler also catches this type.
	 */
	protected InvalidPaymentException(String detailMessage) {
		super(detailMessage);
	}
	
	protected InvalidPaymentException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
