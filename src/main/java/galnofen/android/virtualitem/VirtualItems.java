/*
 * Static factory that binds a new find command to the shared GalnofenInternal instance on every
 * call.
 */
package galnofen.android.virtualitem;

import galnofen.android.impl.GalnofenInternal;

/**
 * Entry point for finding virtual items.
 */
public class VirtualItems {

    /**
     * Creates a {@link FindVirtualItemsCommand}; with no ids or types added it finds every item.
     *
     * @return find command
     */
    public static FindVirtualItemsCommand find() {
        return new FindVirtualItemsCommand(GalnofenInternal.getInstance());
    }
}
