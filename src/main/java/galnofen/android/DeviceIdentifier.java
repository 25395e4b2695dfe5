package galnofen.android;

/**
 * An identifier for a device's ID such as Installation ID, Advertising IDs, etc.
 * Each ID is retrieved and generated on their own lifecycle that best suits the ID type.
 */
public class DeviceIdentifier {
    private final Type type;
    private final String id;

    /**
     * Either argument may be null; equals, hashCode and isEmpty all handle a null id.
     */
    public DeviceIdentifier(Type type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Compares this DeviceIdentifiers equals to another.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = true;

        do {
            if (this == o) break;
            if (o == null || getClass() != o.getClass()) {
                ret = false;
                break;
            }
            DeviceIdentifier that = (DeviceIdentifier) o;
            // Compares id first, then type; two null ids are equal.
            if (id != null ? !id.equals(that.id) : that.id != null) {
                ret = false;
                break;
            }
            if (type != that.type) ret = false;

        } while (false);

        return ret;
    }

    /**
     * Returns the raw ID.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the type of this ID
     */
    public Type getType() {
        return type;
    }

    /**
     * Hash code.
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals so equal identifiers hash alike.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    /**
     * Check if the identifier is empty.
     * @return false, ID is not null, otherwise true.
     */
    public boolean isEmpty() {
        // Only null counts as empty; an empty string does not.
        return this.id == null;
    }

    @Override
    public String toString() {
        // Returns the raw id, so this is null when the id is null.
        return this.getId();
    }

    /**
     * An enum class representing the IDs type supported.
     */
    public enum Type {
        InstallId,
        TelephonyDeviceId,
        Odin1,
        OpenUdid,
        AndroidId,
        AdvertisingId,
        MacAddress,
        SerialNo
    }

}
