package galnofen.android.virtualitem;

/**
 * The kind of a virtual item. The bridge passes it as its ordinal, so the order is fixed.
 */
public enum VirtualItemType {

    /**
     * Can be bought again once consumed.
     */
    Consumable,

    /**
     * Bought once and kept; restorable.
     */
    NonConsumable
}
