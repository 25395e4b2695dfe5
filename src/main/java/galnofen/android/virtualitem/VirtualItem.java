package galnofen.android.virtualitem;

import java.io.Serializable;

import galnofen.android.impl.CargoSupport;
import galnofen.android.virtualitem.util.ImageValue;

import org.json.JSONObject;

/**
 * Value class for data about a virtual item.
 * 
 */
public class VirtualItem implements CargoSupport, Serializable {

	/**
	 * Transient, so cargo is lost through Java serialization and comes back null, not empty.
	 */
	private transient JSONObject cargo = new JSONObject();
	private final String virtualItemId;
	private final VirtualItemType type;
	private final String name;
	private final String description;
	private final ImageValue imageValue;

	protected VirtualItem(String virtualItemId, VirtualItemType type, String name, String description,
			              ImageValue imageValue, JSONObject cargo) {
		this.virtualItemId = virtualItemId;
		this.type = type;
		this.name = name;
		this.description = description;
		this.imageValue = imageValue;

		// A null cargo keeps the empty default, so getCargo returns non-null for built instances.
		if (cargo != null) {
			this.cargo = cargo;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		VirtualItem that = (VirtualItem) o;

		// Identity depends on the id alone; the id must be non-null or equals and hashCode throw.
		return virtualItemId.equals(that.virtualItemId);
	}

	@Override
	public JSONObject getCargo() {
		return cargo;
	}

	/**
	 * Get the description of the virtual item.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Get the image value for the virtual item.
	 * 
	 * @return the image value
	 */
	public ImageValue getImage() {
		return imageValue;
	}

	/**
	 * Get the name of the virtual item.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the type of the virtual item.
	 * 
	 * @return the virtual item type
	 */
	public VirtualItemType getType() {
		return type;
	}

	/**
	 * Get the ID of the virtual item.
	 * 
	 * @return the virtual item ID
	 */
	public String getVirtualItemId() {
		return virtualItemId;
	}

	@Override
	public int hashCode() {
		return virtualItemId.hashCode();
	}

}
