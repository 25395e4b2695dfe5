package galnofen.android.virtualitem;

import java.io.Serializable;

/**
 * Value class for pairing a virtual item and its quantity naturally as they are
 * common in most modules' workflow.
 * 
 */
public class VirtualItemAndQuantity implements Serializable {

	/**
	 * Quantity is stored as given; zero and negative values are not rejected.
	 */
	private VirtualItem virtualItem;
	private int quantity;

	/**
	 * Constructor.
	 * 
	 * @param virtualItem
	 *            the virtual item
	 * @param quantity
	 *            the quantity of the virtual item
	 */
	public VirtualItemAndQuantity(VirtualItem virtualItem, int quantity) {
		this.virtualItem = virtualItem;
		this.quantity = quantity;
	}

	/**
	 * Get the quantity of the virtual item.
	 * 
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}

	/**
	 * Get the virtual item.
	 * 
	 * @return the virtual item
	 */
	public VirtualItem getVirtualItem() {
		return virtualItem;
	}

}
