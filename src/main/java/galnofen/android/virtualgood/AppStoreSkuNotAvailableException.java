package galnofen.android.virtualgood;

/**
 * Thrown when a Virtual Good's SKU fails to be retrieved from the app store.
 * <p>
 * This usually indicates that the SKU is incorrect (do not exist).
 * <p>
 * For example: a SKU "com.mycompany.example.item1" is missing. 
 * The SKU should be added to the store's backend for activation.
 */
public class AppStoreSkuNotAvailableException extends VirtualGoodsException {

	/**
	 * Protected; a VirtualGoodsException handler also catches this type.
	 */
	protected AppStoreSkuNotAvailableException(String detailMessage) {
		super(detailMessage);
	}

	protected AppStoreSkuNotAvailableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
