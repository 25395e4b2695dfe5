package galnofen.android.messaging;

/**
 * A {@link TargetAddress} an app may send messages to, such as a {@link ChannelTarget}.
 */
public interface SendableAddress extends TargetAddress {
}
