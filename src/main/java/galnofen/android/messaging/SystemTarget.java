package galnofen.android.messaging;

import galnofen.android.App;
import galnofen.android.messaging.impl.SystemAddress;

/**
 * Represents a system entity on the server that is referenced in target fields.
 */
public class SystemTarget extends SystemAddress<SystemTarget> implements TargetAddress {

    /**
     * Only the system id is given; the install id and app are null and are not written to the
     * address data.
     */
    public SystemTarget(String systemId) {
        super(systemId, null, null);
    }

    public SystemTarget(String systemId, String installId, App app) {
        super(systemId, installId, app);
    }
}
