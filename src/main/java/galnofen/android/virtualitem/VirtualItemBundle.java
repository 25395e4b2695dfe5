/*
 * Wraps one list of item-and-quantity pairs as a single Serializable value. The field is final,
 * but the list itself is shared and not copied.
 */
package galnofen.android.virtualitem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A set of virtual items, each with its quantity, delivered together.
 */
public class VirtualItemBundle implements Serializable {

    /**
     * This is the caller's own list, so any later change made by the caller or through the getter
     * shows in every holder of the bundle.
     */
    private final ArrayList<VirtualItemAndQuantity> virtualItemAndQuantities;

    /**
     * @param virtualItemAndQuantities the items and their quantities; kept as given
     */
    public VirtualItemBundle(ArrayList<VirtualItemAndQuantity> virtualItemAndQuantities) {
        this.virtualItemAndQuantities = virtualItemAndQuantities;
    }

    /**
     * @return the items and their quantities, in the order given
     */
    public ArrayList<VirtualItemAndQuantity> getVirtualItemAndQuantities() {
        return virtualItemAndQuantities;
    }
}
