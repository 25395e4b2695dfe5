package galnofen.android.messaging.impl;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.MessageInvalidException;

import org.json.JSONObject;

public class MessageAddressData {

    /**
     * The address id.
     */
    private final String addressId;

    /**
     * The app id.
     */
    private final String appId;

    /**
     * The channel id.
     */
    private final String channelId;

    /**
     * The installation id.
     */
    private final String installId;

    /**
     * The original json data.
     */
    private final JSONObject data;

    /**
     * The member group id.
     */
    private final String memberGroupId;

    /**
     * The member id.
     */
    private final String memberId;

    /**
     * The system id.
     */
    private final String systemId;

    /**
     * The address type string.
     */
    private final String typeString;

    /**
     * The address type.
     */
    private final AddressType type;

    /**
     * The constructor.
     * 
     * @param json
     *            The data.
     * 
     * @throws MessageInvalidException
     *             if the data is invalid.
     */
    public MessageAddressData(JSONObject json)
            throws MessageInvalidException {
        this.data = json;
        // optString returns "" when "ty" is missing, never null. So the typeString check below
        // cannot fail; a missing type shows up instead as a null from name2Type.
        typeString = json.optString("ty");
        type = AddressTypeUtil.name2Type(typeString);

        // The key holding the address id depends on the type, so type must be resolved before this
        // line.
        addressId = JsonHelper.traverse(
                json,
                AddressTypeUtil.type2IdKey(type)).asString();
        // A null default keeps absent fields null rather than "", so the hasAppId and hasInstallId
        // checks stay meaningful.
        installId = json.optString("installId", null);
        appId = json.optString("appId", null);
        memberId = json.optString("memberId", null);
        // The member group id is read from the "communityId" key.
        memberGroupId = json.optString("communityId", null);
        channelId = json.optString("channelId", null);
        systemId = json.optString("systemId", null);

        // These checks run only after every field has been read. An exception thrown while
        // reading, for instance from traverse with an unknown type, happens before them.
        checkNotNull(typeString, "typeString");
        checkNotNull(type, "type");
        checkNotNull(addressId, "addressId");
    }

    /**
     * Check not null.
     * @param o The object to check.
     * @param fieldName The name of the object field.
     * @throws MessageInvalidException if the object is null.
     */
    private static void checkNotNull(Object o, String fieldName) throws MessageInvalidException {
        if (o == null) {
            throw ExceptionManager.newException(MessageInvalidException.class,
                    "Missing field in message address : " + fieldName);
        }
    }

    /**
     * Get the address id.
     * 
     * @return The address id.
     */
    public String getAddressId() {
        return addressId;
    }

    /**
     * Get the app id.
     * 
     * @return the app id.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Get the channel id.
     * 
     * @return The channel id.
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * Get the installation id.
     * 
     * @return The installation id.
     */
    public String getInstallId() {
        return installId;
    }

    /**
     * Get the original json data.
     * 
     * @return The original json data.
     */
    public JSONObject getJson() {
        return data;
    }

    /**
     * Get the member group id.
     * 
     * @return The member group id.
     */
    public String getMemberGroupId() {
        return memberGroupId;
    }

    /**
     * Get the member id.
     * 
     * @return The member id.
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * Get the system id.
     * 
     * @return The system id.
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * Get the address type.
     * 
     * @return The address type.
     */
    public AddressType getType() {
        return type;
    }

    /**
     * Get the address type string.
     * 
     * @return The address type string.
     */
    public String getTypeString() {
        return typeString;
    }

    /**
     * Does the data contain app id?
     * 
     * @return true if yes. false otherwise.
     */
    public boolean hasAppId() {
        // This is true only when "appId" was present in the JSON.
        return appId != null;
    }

    /**
     * Does the data contain install id?
     * 
     * @return true if yes. false otherwise.
     */
    public boolean hasInstallId() {
        return installId != null;
    }
}
