package galnofen.android.messaging;

import galnofen.android.App;
import galnofen.android.messaging.impl.SystemAddress;

/**
 * Represents a system entity on the server that is referenced in source fields.
 */
public class SystemSource extends SystemAddress<SystemSource> implements SourceAddress {

    /**
     * Only the system id is given; the install id and app are left null and are not included when
     * the address is written out.
     */
    protected SystemSource(String systemId) {
        super(systemId, null, null);
    }

    protected SystemSource(String systemId, String installId, App app) {
        super(systemId, installId, app);
    }
}
