/*
 * Handles member addresses, where a member is keyed by memberId and BaseAddress keeps the install
 * id and app. The source and target are twin nested classes that hold the same three values, so
 * converting between them copies each field as it is. The JSON for either one is the base helper's
 * app-and-install-id object plus the memberId key. Parsing from MessageAddressData first builds
 * the address with a null install id and app, then lets the base helper fill them in from the
 * data.
 */
package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory for member addresses ("m" type), identified by the member's id (GUID). It also makes the
 * current member's address, the source of every message this device sends; without a signed-in
 * member there is none. Like the installation factory it needs no lookup, so the listener is
 * called synchronously, exactly once, and never with an error.
 */
public class MemberGuidSourceAddressFactory
        extends
        BaseAddressFactory<MemberGuidSourceAddressFactory.MemberSource, MemberGuidSourceAddressFactory.MemberTarget>
        implements
        AddressFactory<MemberGuidSourceAddressFactory.MemberSource, MemberGuidSourceAddressFactory.MemberTarget> {

    /**
     * Create the current member's source address.
     * 
     * @param mec
     *            The messaging event context holding the current member and install id.
     * @return The source address, or null when no member is signed in.
     */
    @Override
    public SourceAddress createCurrentUserSourceAddress(MessagingEventContext mec) {
        // The returned address always has a null app, unlike the converted or parsed addresses,
        // which may carry one.
        String memberId = mec.getCurrentMemberId();
        // A null id gives a null result instead of an address, so callers must check for null.
        if (memberId == null) {
            return null;
        }
        // The install id marks which installation of the member sent the message.
        return new MemberSource(memberId, mec.getInstallId(), null);
    }

    /**
     * Convert target address into source address.
     * 
     * @param target
     *            The target address.
     * @return The source address.
     */
    @Override
    public MemberSource convertToSourceAddress(MemberTarget target) {
        // A field-for-field copy: converting a target to a source and back gives the same
        // memberId, install id and app.
        return new MemberSource(target.getMemberId(), target.getInstallId(), target.getApp());
    }

    /**
     * Convert source address to target address.
     * 
     * @param source
     *            The source address.
     * @return The target address.
     */
    @Override
    public MemberTarget convertToTargetAddress(MemberSource source) {
        // Mirrors convertToSourceAddress; no field is dropped or changed.
        return new MemberTarget(source.getMemberId(), source.getInstallId(), source.getApp());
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
    public JSONObject createJsonFromSourceAddress(MemberSource address) throws JSONException {
        // Starts from the base layout for app and install id, then adds the member-specific key on
        // top.
        JSONObject jsonObject = createJsonWithAppAndInstallId(address);
        // JSONObject.put removes the key when the value is null, so a null memberId leaves the key
        // out of the object.
        jsonObject.put(AddressTypeUtil.ADDRESS_KEY_MEMBERID, address.getMemberId());
        return jsonObject;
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
    public JSONObject createJsonFromTargetAddress(MemberTarget address) throws JSONException {
        // The same code path as the source JSON, so a member address serialises the same way in
        // either direction.
        JSONObject jsonObject = createJsonWithAppAndInstallId(address);
        jsonObject.put(AddressTypeUtil.ADDRESS_KEY_MEMBERID, address.getMemberId());
        return jsonObject;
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
        // MessageAddressData has already rejected "m" data without a memberId.
        MemberSource source = new MemberSource(messageAddress.getMemberId(), null, null);
        // The constructor passed a null install id and app; this call fills them from the data, so
        // the address is complete only after it.
        fillInAppAndInstallIdForAddress(messageAddress, source);

        // A null second argument marks success, and the listener gets the result before this
        // method returns.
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
        // The same steps as the source path, with a MemberTarget in place of a MemberSource.
        MemberTarget target = new MemberTarget(messageAddress.getMemberId(), null, null);
        fillInAppAndInstallIdForAddress(messageAddress, target);

        // Success is reported synchronously, with no error.
        listener.onComplete(target, null);
    }

    /**
     * Get the class of the source address types that this factory can handle.
     * 
     * @return the Class list of the source address types that this factory can
     *         handle.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends MemberSource>[] getSourceClass() {
        // A raw Class array, hence the unchecked suppression; only the exact MemberSource class is
        // listed.
        return new Class[] {MemberSource.class};
    }

    /**
     * Get the class of the target address types that this factory can handle.
     * 
     * @return the Class list of the target address types that this factory can
     *         handle.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends MemberTarget>[] getTargetClass() {
        // Likewise lists only the exact MemberTarget class.
        return new Class[] {MemberTarget.class};
    }

    /**
     * Get the type of addresses that this factory can handle.
     * 
     * @return the type of addresses that this factory can handle.
     */
    @Override
    public String getType() {
        // Must stay in step with the name AddressTypeUtil maps for Member.
        return "m";
    }

    /**
     * A member as the sender of a message.
     */
    static final class MemberSource
            extends
            BaseAddress<MemberSource>
            implements
            SourceAddress {

        /**
         * Fixed at construction; the install id and app are kept by BaseAddress.
         */
        private final String memberId;

        /**
         * Package-private, so only this package builds member addresses; the install id and app
         * may be null here.
         */
        MemberSource(String memberId, String installId, App app) {
            super(installId, app);
            this.memberId = memberId;
        }

        /**
         * Package-private getter read by this factory's converters and JSON writers.
         */
        String getMemberId() {
            return memberId;
        }

        /**
         * Both member classes report AddressType.Member, so the type alone does not tell a sender
         * from a receiver.
         */
        @Override
        public AddressType getType() {
            return AddressType.Member;
        }
    }

    /**
     * A member as the receiver of a message.
     */
    static final class MemberTarget
            extends
            BaseAddress<MemberTarget>
            implements
            TargetAddress {

        /**
         * The same single field as MemberSource; the two classes differ only in the address
         * interface they implement.
         */
        private final String memberId;

        /**
         * Mirrors the MemberSource constructor; parsing passes a null install id and app for the
         * base helper to fill in.
         */
        MemberTarget(String memberId, String installId, App app) {
            super(installId, app);
            this.memberId = memberId;
        }

        /**
         * Read by convertToSourceAddress and createJsonFromTargetAddress.
         */
        String getMemberId() {
            return memberId;
        }

        /**
         * The same value as MemberSource, matching the single "m" name this factory's getType
         * returns.
         */
        @Override
        public AddressType getType() {
            return AddressType.Member;
        }
    }
}
