/*
 * Thin accessor over envars; nothing is cached here, so each call sees the current envars.
 */
package galnofen.android.impl.services;

import galnofen.android.impl.util.JsonHelper;

/**
 * Which device identifiers may be reported, read from envars on each call so updates apply at
 * once: {@code galnofen.deviceIdentifiers.googleAdvertiserId} (true unless set to false).
 */
public class DeviceIdentifierConfig {

	private final Envars envars;

	public DeviceIdentifierConfig(Envars envars) {
		this.envars = envars;
	}

	public boolean shouldEnableGoogleAdvertiserId() {
		// true is the default handed to asBoolean for when the path gives no boolean.
		return JsonHelper.traverse(envars.getEnvars(), Envars.GALNOFEN_ENVARS_SYSTEM_NAMESPACE,
				"deviceIdentifiers", "googleAdvertiserId").asBoolean(true);
	}
}
