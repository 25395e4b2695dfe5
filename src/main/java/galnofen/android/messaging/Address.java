package galnofen.android.messaging;

/**
 * An end of a message: where it came from ({@link SourceAddress}) or where it goes
 * ({@link TargetAddress}).
 */
public interface Address {

    /**
     * @return the kind of address, which says what its identifier means
     */
    AddressType getType();
}
