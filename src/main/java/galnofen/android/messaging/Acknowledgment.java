package galnofen.android.messaging;

import galnofen.android.messaging.impl.MessagingBase;

import org.json.JSONObject;

/**
 * Represents an acknowledgment message. An {@link Acknowledgment} is always acknowledging a particular {@link Message}.
 * <p>
 * An example of sending an acknowledgment
 * 
 * <pre class=prettyprint>
 * message.sendAcknowledgment().execute(callback);
 * </pre>
 * 
 * Checking what type of acknowledgment an acknowledgment is
 * 
 * <pre class=prettyprint>
 * void onAcknowledgmentReceived(AlertAcknowledgment acknowledgment) {
 *   Log.i(TAG, &quot;Alert is acknowledged &quot;
 *       + acknowledgment.getAcknowledgmentType());
 * }
 * </pre>
 */
public abstract class Acknowledgment<M extends Message> extends MessagingBase {

	/**
	 * The message this acknowledgment answers, fixed at construction; the type parameter ties each
	 * acknowledgment subclass to one message class.
	 */
	private final M message;
	protected final String ackType;
	private final JSONObject cargo;

	/**
	 * Static declaration of String constants.
	 */
	public static class AcknowledgmentType {

		/**
		 * Read acknowledgment
		 */
		public static final String Read = "read";

		/**
		 * Accept acknowledgment
		 */
		public static final String Accept = "accept";

		/**
		 * Decline acknowledgment
		 */
		public static final String Decline = "decline";

	}

	/**
	 * 
	 * Construct an {@link Acknowledgment} object targeting a message.
	 * 
	 * @param body
	 *            JSON representation of the acknowledgment.
	 * @param message
	 *            {@link Message} the acknowledgment is targeting.
	 * @throws Exception
	 */
	protected Acknowledgment(JSONObject body, M message) throws Exception {
		super(body);
		this.message = message;
		// A missing "ackty" key is read as a read acknowledgment, so every acknowledgment has a
		// non-null type even when the body omits it.
		this.ackType = body.optString("ackty", AcknowledgmentType.Read);
		// The cargo is read from the field set by the superclass, not from the body parameter; it
		// is null when the body has no "cargo" object.
		this.cargo = this.body.optJSONObject("cargo");
	}

	/**
	 * Get the acknowledgment ID.
	 * 
	 * @return Unique acknowledgment ID.
	 */
	public String getAcknowledgmentId() {
		// The acknowledgment ID is the generic ID held by the messaging base.
		return getId();
	}

	/**
	 * Get the type of the acknowledgment. The type is defined by {@link AcknowledgmentType} class.
	 * 
	 * @return The type of the acknowledgment.
	 */
	public String getAcknowledgmentType() {
		return this.ackType;
	}

	/**
	 * Get the cargo of the object if it is a `Cargo Support` message.
	 * 
	 * @return The cargo of the message
	 */
	public JSONObject getCargo() {
		return this.cargo;
	}

	/**
	 * Get the message this acknowledgment is related to.
	 * 
	 * @return {@link Message} this acknowledgment is related to.
	 */
	public M getMessage() {
		return this.message;
	}
}
