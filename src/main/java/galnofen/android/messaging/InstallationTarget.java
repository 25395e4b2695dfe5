package galnofen.android.messaging;

import galnofen.android.App;
import galnofen.android.messaging.impl.InstallationAddress;

/**
 * {@code InstallationTarget} is object used by {@link Target}s for representing an intended user of the message.
 * {@code InstallationTarget} identifies the target of the message by target installation identifier.
 * {@code InstallationTarget} can be used for allowing other user to send the same type of message to that
 * {@code Installation} using {@link #conversation()}.
 *
 * To construct a source installation, use {@link InstallationSource} instead.
 */
public class InstallationTarget extends InstallationAddress<InstallationTarget> implements TargetAddress {

	/**
	 * Construct a target installation with the specified ID.
	 * 
	 * @param id
	 *            Identifier of the {@link Installation} this target should send message to.
	 */
	public InstallationTarget(String id) {
		// The single-argument form targets an installation with no app given.
		this(id, null);
	}

	/**
	 * Construct a target installation with the specified ID, also it might came from a different {@link App}.
	 * 
	 * @param id
	 *            Identifier of the {@link Installation} this target should send message to.
	 * @param app
	 *            Optional parameter specifies an {@link App} the targeted {@link Installation} belongs to.
	 */
	public InstallationTarget(String id, App app) {
		// The app is optional and may be null; it names the app the target installation belongs
		// to.
		super(id, app);
	}
}
