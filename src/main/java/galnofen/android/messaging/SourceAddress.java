package galnofen.android.messaging;

/**
 * Identifies the sender of a message.
 */
public interface SourceAddress extends Address {
}
