/*
 * Marks a deferred purchase as a VirtualGoodsException subtype; both constructors forward the
 * message and optional cause unchanged to the superclass.
 */
package galnofen.android.virtualgood;

/**
 * Thrown when a purchase is deferred.
 */
public class PurchaseDeferredException extends VirtualGoodsException {

	protected PurchaseDeferredException(String detailMessage) {
		super(detailMessage);
	}
	
	protected PurchaseDeferredException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
