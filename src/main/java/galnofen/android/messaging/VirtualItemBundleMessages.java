package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.virtualitem.VirtualItemBundle;

/**
 * Entry point for virtual items bundle messaging command building.
 */
public class VirtualItemBundleMessages {
    /**
     * Create new command to find virtual items bundle messages
     * @return find command
     */
    public static FindVirtualItemBundleMessagesCommand find() {
        // Each call returns a new command bound to the shared internal instance.
        return new FindVirtualItemBundleMessagesCommand(GalnofenInternal.getInstance());
    }

    /**
     * Create new command to send virtual items bundle messages
     * @param to Target address
     * @param bundle Virtual items bundle
     * @return send command
     */
    public static SendVirtualItemBundleMessageCommand send(SendableAddress to, VirtualItemBundle bundle) {
        // Arguments are not checked here; the command's own validation handles null values.
        return new SendVirtualItemBundleMessageCommand(GalnofenInternal.getInstance(), to, bundle);
    }
}
