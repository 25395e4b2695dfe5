/*
 * Address base whose getType returns System; it keeps a system id besides the address id passed to
 * BaseAddress.
 */
package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.messaging.AddressType;

public abstract class SystemAddress<T extends SystemAddress> extends BaseAddress<T> {

	private final String systemId;

	public SystemAddress(String systemId, String systemAddressId, App app) {
		super(systemAddressId, app);
		this.systemId = systemId;
	}

	public String getSystemId() {
		return systemId;
	}

	@Override
	public AddressType getType() {
		return AddressType.System;
	}
}
