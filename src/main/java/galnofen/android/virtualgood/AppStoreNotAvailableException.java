package galnofen.android.virtualgood;

/**
 * Thrown when no app store is available for use. 
 */
public class AppStoreNotAvailableException extends VirtualGoodsException {

	/**
	 * Protected; a VirtualGoodsException handler also catches this type.
	 */
	protected AppStoreNotAvailableException(String detailMessage) {
		super(detailMessage);
	}

	protected AppStoreNotAvailableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
