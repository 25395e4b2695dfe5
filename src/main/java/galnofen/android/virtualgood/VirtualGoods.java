/*
 * Static factories that bind each new command to the shared GalnofenInternal instance; nothing is
 * stored here.
 */
package galnofen.android.virtualgood;

import galnofen.android.impl.GalnofenInternal;

/**
 * Entry point for finding and restoring virtual goods.
 */
public class VirtualGoods {

    /**
     * Creates a {@link FindVirtualGoodsCommand}; with no ids, SKUs or categories added it finds
     * every virtual good.
     *
     * @return find command
     */
    public static FindVirtualGoodsCommand find() {
        // A new command on every call, so options set on one command never reach another.
        return new FindVirtualGoodsCommand(GalnofenInternal.getInstance());
    }

    /**
     * Creates a {@link RestoreVirtualGoodsCommand} that restores the non-consumable goods the app
     * store shows as owned.
     *
     * @return restore command
     */
    public static RestoreVirtualGoodsCommand restore() {
        return new RestoreVirtualGoodsCommand(GalnofenInternal.getInstance());
    }
}
