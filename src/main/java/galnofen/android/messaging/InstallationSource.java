package galnofen.android.messaging;

import galnofen.android.App;
import galnofen.android.messaging.impl.InstallationAddress;

/**
 * {@code InstallationSource} is only used by an {@link Installation} for <strong>identifying the sender of a
 * message</strong>. An {@code InstallationSource} object cannot be used for targeting a message thus it must not be
 * constructed by the app directly. Therefore the constructors of {@code InstallationSource} objects is not publicly
 * accessible.
 * <p>
 * What {@code InstallationSource} does is simply representing a {@link SourceAddress} in the way of an
 * {@code Installation} identifier of the sender of the message and allows you to send the same type of message to
 * that {@code Installation} using {@link #conversation()}.
 * </p>
 * <p>
 * To construct a target installation, use {@link InstallationTarget} instead.
 * </p>
 */
public class InstallationSource extends InstallationAddress<InstallationSource> implements SourceAddress {

	protected InstallationSource(String id) {
		// A source with no app is built with a null app; constructors are protected so only the
		// SDK creates sources.
		super(id, null);
	}

	protected InstallationSource(String id, App app) {
		super(id, app);
	}
}
