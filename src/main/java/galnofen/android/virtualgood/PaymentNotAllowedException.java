package galnofen.android.virtualgood;

/**
 * This exception is thrown when an In-App Purchase Payment is not allowed by the app store.
 * <p>
 * Examples cases are:
 * <li> For Amazon Store, the device doesn't possess a paid Amazon Account on it. 
 * Try signing-in to an Amazon account on the device before trying again.
 * <li> For Android Market, the Android Market may not be installed at all or outdated.
 * Try checking if Android Market is up-to-date before trying again.
 * 
 */
public class PaymentNotAllowedException extends VirtualGoodsException {

	/**
	 * Protected; a VirtualGoodsException handler also catches this type.
	 */
	protected PaymentNotAllowedException(String detailMessage) {
		super(detailMessage);
	}
	
	protected PaymentNotAllowedException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
