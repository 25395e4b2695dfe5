/*
 * Maps between `AddressType` values, their short wire names and the JSON keys that hold their ids.
 * A static list of entries is indexed into two maps, one keyed by type and one by name. For
 * example, `name2Type("c")` gives `Channel`, and `type2IdKey(Channel)` gives "channelId". Unknown
 * input yields null from `name2Type` and an empty string from the other two lookups.
 */
package galnofen.android.messaging.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galnofen.android.messaging.AddressType;

public class AddressTypeUtil {
    public static final String ADDRESS_TYPE_MEMBER = "m";
    public static final String ADDRESS_TYPE_MEMBERGROUP = "k";
    public static final String ADDRESS_TYPE_CHANNEL = "c";
    public static final String ADDRESS_TYPE_SYSTEM = "s";
    public static final String ADDRESS_TYPE_INSTALLINSTANCE = "i";

    //Key names for address ids in message data
    public static final String ADDRESS_KEY_MEMBERID = "memberId";
    public static final String ADDRESS_KEY_COMMUNITYID = "communityId";
    public static final String ADDRESS_KEY_CHANNELID = "channelId";
    public static final String ADDRESS_KEY_SYSTEMID = "systemId";
    public static final String ADDRESS_KEY_INSTALLID = "installId";
    /**
     * The app id key has no entry in the table below; it is used directly when address JSON is
     * built.
     */
    public static final String ADDRESS_KEY_APPID = "appId";

    public static class AddressTypeEntry {
        private final AddressType type;

        private final String name;

        private final String idKey;

        public AddressTypeEntry(AddressType type, String name, String idKey) {
            this.type = type;
            this.name = name;
            this.idKey = idKey;
        }
    }

    /**
     * Static initializers run in textual order, so this list is filled before the indexing block
     * further down reads it.
     */
    private static final List<AddressTypeEntry> entries = new ArrayList<AddressTypeEntry>();

    static {
        entries.add(new AddressTypeEntry(AddressType.Member, ADDRESS_TYPE_MEMBER, ADDRESS_KEY_MEMBERID));
        entries.add(new AddressTypeEntry(AddressType.Community, ADDRESS_TYPE_MEMBERGROUP, ADDRESS_KEY_COMMUNITYID));
        entries.add(new AddressTypeEntry(AddressType.Channel, ADDRESS_TYPE_CHANNEL, ADDRESS_KEY_CHANNELID));
        entries.add(new AddressTypeEntry(AddressType.System, ADDRESS_TYPE_SYSTEM, ADDRESS_KEY_SYSTEMID));
        entries.add(new AddressTypeEntry(AddressType.InstallInstance, ADDRESS_TYPE_INSTALLINSTANCE, ADDRESS_KEY_INSTALLID));
    }

    private static final Map<AddressType, AddressTypeEntry> fromtype = new HashMap<AddressType, AddressTypeEntry>();

    private static final Map<String, AddressTypeEntry> fromName = new HashMap<String, AddressTypeEntry>();

    static {
        // If two entries shared a type or a name, the later one would win. The five entries here
        // are all distinct.
        for (AddressTypeEntry e : entries) {
            fromtype.put(e.type, e);
            fromName.put(e.name, e);
        }
    }

    public static AddressType name2Type(String ty) {
        // For a null or unrecognized name, `containsKey` is false, so the result is null.
        return fromName.containsKey(ty) ? fromName.get(ty).type : null;
    }

    public static String type2IdKey(AddressType type) {
        // An empty string, rather than null, is returned for a type with no entry.
        return fromtype.containsKey(type) ? fromtype.get(type).idKey : "";
    }

    public static String type2Name(AddressType type) {
        return fromtype.containsKey(type) ? fromtype.get(type).name : "";
    }
}
