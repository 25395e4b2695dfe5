/*
 * Value object pairing a sort field with a sort direction. equals and hashCode both use the field
 * and the order, so equal descriptors can act as map or set keys.
 */
package galnofen.android.messaging;

public class SortDescriptor {
	public enum Field {
		CreationDate;
	}

	public enum Order {
		Ascending, Descending;
	}

	private final Field field;
	private final Order order;

	public SortDescriptor(Field field, Order order) {
		this.field = field;
		this.order = order;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// The exact-class check means a subclass instance never equals a plain SortDescriptor.
		if (other == null || getClass() != other.getClass())
			return false;
		SortDescriptor that = (SortDescriptor) other;
		if (this.field != that.field)
			return false;
		if (this.order != that.order)
			return false;
		return true;
	}

	public Field getField() {
		return this.field;
	}

	public Order getOrder() {
		return this.order;
	}

	@Override
	public int hashCode() {
		// A null field or order counts as 0; for example, both null gives 31 * 0 + 0 = 0.
		int result = (this.field != null ? this.field.hashCode() : 0);
		result = 31 * result + (this.order != null ? this.order.hashCode() : 0);
		return result;
	}
}
