package galnofen.android.virtualgood;

/**
 * Thrown when verification of a purchase receipt fails.
 */
public class ReceiptVerificationFailedException extends VirtualGoodsException {

	/**
	 * Protected; a VirtualGoodsException handler also catches this type.
	 */
	protected ReceiptVerificationFailedException(String detailMessage) {
		super(detailMessage);
	}
	
	protected ReceiptVerificationFailedException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
