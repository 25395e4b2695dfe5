package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.messaging.AddressType;

/**
 * Base for addresses identified by install id alone, and always of type InstallInstance.
 */
public abstract class InstallationAddress<T extends InstallationAddress>
        extends
        BaseAddress<T> {

    /**
     * Constructor.
     * 
     * @param installId
     *            The install id.
     * @param app
     *            The app.
     */
    protected InstallationAddress(String installId, App app) {
        super(installId, app);
    }

    /**
     * Get the install ID.
     * 
     * @return The install ID.
     */
    @Override
    public String getInstallId() {
        return installId;
    }

    /**
     * Get the address type.
     * 
     * @return The address type.
     */
    @Override
    public AddressType getType() {
        return AddressType.InstallInstance;
    }
}
