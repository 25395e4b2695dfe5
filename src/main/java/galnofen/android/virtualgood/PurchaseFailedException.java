package galnofen.android.virtualgood;

/**
 * This exception is thrown when an In-App Purchase Payment error occurred.
 */
public class PurchaseFailedException extends VirtualGoodsException {

	/**
	 * Protected; a VirtualGoodsException handler also catches this type.
	 */
	protected PurchaseFailedException(String detailMessage) {
		super(detailMessage);
	}
	
	protected PurchaseFailedException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
