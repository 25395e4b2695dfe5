package galnofen.android.virtualgood;

/**
 * This exception is thrown when an In-App Purchase Payment is cancelled by the user.
 */
public class PurchaseCancelledException extends VirtualGoodsException {

	/**
	 * Protected; a VirtualGoodsException handler also catches this type.
	 */
	protected PurchaseCancelledException(String detailMessage) {
		super(detailMessage);
	}
	
	protected PurchaseCancelledException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
