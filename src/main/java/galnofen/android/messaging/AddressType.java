package galnofen.android.messaging;

/**
 * The kinds of message address. In message data each kind is written as a one-letter name
 * (m, k, c, s, i, in this order); across the bridge it travels as its ordinal, so the order of the
 * constants must not change.
 */
public enum AddressType {

    /**
     * A signed-in member, identified by member id.
     */
    Member,

    /**
     * A community of members, identified by community id.
     */
    Community,

    /**
     * A channel, identified by channel id.
     */
    Channel,

    /**
     * The Galnofen services, identified by system id.
     */
    System,

    /**
     * One installation of the app, identified by install id.
     */
    InstallInstance
}
