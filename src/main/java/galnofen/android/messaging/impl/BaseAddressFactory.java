/*
 * Default pieces shared by address factories. The current-user source defaults to null. A helper
 * writes the common "ty", appId and installId fields to JSON, and another copies the install id
 * from parsed message data onto an address.
 */
package galnofen.android.messaging.impl;

import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAddressFactory<S extends SourceAddress, T extends TargetAddress> implements AddressFactory<S, T> {

    @Override
    public SourceAddress createCurrentUserSourceAddress(MessagingEventContext mec) {
        // Returns null unless a subclass overrides it. `AcknowledgmentSendRequest` calls this on
        // the member factory.
        return null;
    }

    public JSONObject createJsonWithAppAndInstallId(BaseAddress address) throws JSONException {
        JSONObject data = new JSONObject();
        // "ty" is the factory's own type string, not one read from the address.
        data.put("ty", getType());
        // The app id and the install id are each written only when present, so absent values leave
        // their keys out.
        if (address.getApp() != null) {
            data.put(AddressTypeUtil.ADDRESS_KEY_APPID, address.getApp().getAppId());
        }
        if (address.getInstallId() != null) {
            data.put(AddressTypeUtil.ADDRESS_KEY_INSTALLID, address.getInstallId());
        }

        return data;
    }

    public BaseAddress fillInAppAndInstallIdForAddress(MessageAddressData messageAddressData, BaseAddress address) {
        // Only the install id is copied from the message data; the same address is returned.
        return address.setInstallId(messageAddressData.getInstallId());
    }
}
