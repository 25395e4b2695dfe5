package galnofen.android.messaging;

/**
 * Describes how a pre-defined fields of a {@link Message} will be used for grouping those messages together.
 */
public class GroupDescriptor {

	/**
	 * List of common pre-defined fields that a {@link Message} object contains.
	 */
	public enum Field {
		/**
		 * Field represents the conversation the message is belonging to. This field means to group the messages
		 * in a conversation together.
		 */
		Conversation,

		/**
		 * Field represents the type of the {@link SourceAddress} the message came from. This field means to group the
		 * messages based on the whom sent the message.
		 */
		SourceType,

		/**
		 * Field represents the type of the {@link TargetAddress} the message is going to. This field means to group the
		 * messages based on the whom was the target of sending.
		 */
		TargetType
	}

	private final Field field;

	/**
	 * Constructor for creating an grouping object to inform the grouping shall be done based on which field.
	 * 
	 * @param field
	 *            the {@link Field} of the message that serves the grouping on.
	 * 
	 */
	public GroupDescriptor(Field field) {
		// The field may be null; equals and hashCode handle that case.
		this.field = field;
	}

	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		if (another == null || getClass() != another.getClass()) {
			return false;
		}

		GroupDescriptor that = (GroupDescriptor) another;
		// Enum constants are singletons, so comparing references is enough, and two null fields
		// count as equal.
		if (this.field != that.field) {
			return false;
		}

		return true;
	}

	public Field getField() {
		return this.field;
	}

	@Override
	public int hashCode() {
		// A null field hashes to 0, which keeps equal descriptors hashing alike.
		return (this.field != null) ? this.field.hashCode() : 0;
	}
}
