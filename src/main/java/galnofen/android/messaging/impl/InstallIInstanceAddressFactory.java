package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.messaging.InstallationSource;
import galnofen.android.messaging.InstallationTarget;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory for installation addresses ("i" type). Unlike the channel factory, it needs no lookup,
 * so the listener is always called synchronously, exactly once, and never with an error.
 */
public class InstallIInstanceAddressFactory
        extends
        BaseAddressFactory<InstallationSource, InstallationTarget>
        implements
        AddressFactory<InstallationSource, InstallationTarget> {

    /**
     * Convert target address into source address.
     * 
     * @param target
     *            The target address.
     * @return The source address.
     */
    @Override
    public InstallationSource convertToSourceAddress(InstallationTarget target) {
        // Only the install id and app are carried over, since installation addresses hold nothing
        // else.
        return new InstallationSourceImpl(target.getInstallId(), target.getApp());
    }

    /**
     * Convert source address to target address.
     * 
     * @param source
     *            The source address.
     * @return The target address.
     */
    @Override
    public InstallationTarget convertToTargetAddress(InstallationSource source) {
        return new InstallationTarget(source.getInstallId(), source.getApp());
    }

    /**
     * Create json from source address.
     * 
     * @param address
     *            The address.
     * @return The json object.
     * @throws JSONException
     */
    @Override
    public JSONObject createJsonFromSourceAddress(InstallationSource address) throws JSONException {
        // The JSON carries only the app and install id, with no extra key, because the install id
        // is the address itself.
        return createJsonWithAppAndInstallId(address);
    }

    /**
     * Create json from target address.
     * 
     * @param address
     *            The address.
     * @return The json object.
     * @throws JSONException
     */
    @Override
    public JSONObject createJsonFromTargetAddress(InstallationTarget address) throws JSONException {
        return createJsonWithAppAndInstallId(address);
    }

    /**
     * Create source addresses from data.
     * 
     * @param messageAddress
     *            The data.
     * @param listener
     *            The listener for completion.
     */
    @Override
    public void createSourceMessageAddress(MessageAddressData messageAddress,
            CompleteListener<SourceAddress, Exception> listener) {

        // The install id from the data may be null. No check is made here, so a null id passes
        // straight into the address.
        InstallationSourceImpl source = new InstallationSourceImpl(messageAddress.getInstallId());
        fillInAppAndInstallIdForAddress(messageAddress, source);

        // Completion happens on the caller's thread before this method returns.
        listener.onComplete(source, null);
    }

    /**
     * Create target addresses from data.
     * 
     * @param messageAddress
     *            The data.
     * @param listener
     *            The listener for completion.
     */
    @Override
    public void createTargetMessageAddress(MessageAddressData messageAddress,
            CompleteListener<TargetAddress, Exception> listener) {

        // As with the source, a missing install id is not rejected here.
        InstallationTarget target = new InstallationTarget(messageAddress.getInstallId());
        fillInAppAndInstallIdForAddress(messageAddress, target);

        listener.onComplete(target, null);
    }

    /**
     * Get the class of the source address types that this factory can handle.
     * 
     * @return the Class list of the source address types that this factory can
     *         handle.
     */
    @Override
    public Class<? extends InstallationSource>[] getSourceClass() {
        // The private subclass is listed as well, so instances this factory creates map back to it
        // by their exact class.
        return new Class[] {InstallationSource.class, InstallationSourceImpl.class};
    }

    /**
     * Get the class of the target address types that this factory can handle.
     * 
     * @return the Class list of the target address types that this factory can
     *         handle.
     */
    @Override
    public Class<? extends InstallationTarget>[] getTargetClass() {
        return new Class[] {InstallationTarget.class};
    }

    /**
     * Get the type of addresses that this factory can handle.
     * 
     * @return the type of addresses that this factory can handle.
     */
    @Override
    public String getType() {
        // This type tag must stay in step with the one AddressTypeUtil maps for InstallInstance.
        return "i";
    }

    /**
     * The installation source.
     */
    static final class InstallationSourceImpl
            extends
            InstallationSource {

        /**
         * The constructor.
         * 
         * @param installId
         *            The install id.
         */
        protected InstallationSourceImpl(String installId) {
            super(installId);
        }

        /**
         * The constructor.
         * 
         * @param installId
         *            The install id.
         * 
         * @param app
         *            The app.
         */
        protected InstallationSourceImpl(String installId, App app) {
            super(installId, app);
        }
    }
}
