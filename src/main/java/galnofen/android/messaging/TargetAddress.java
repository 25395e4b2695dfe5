package galnofen.android.messaging;

/**
 * Identifies the receiver of a message.
 */
public interface TargetAddress extends Address {
}
