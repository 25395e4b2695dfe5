/*
 * Hands out the device's identifiers, each wrapped in a DeviceIdentifier with its Type. Most
 * getters read a named modvar from ModvarsManager and pull one string field out of its values
 * object. The serial number comes from the context instead. The install id is resolved lazily and
 * cached in a field. Lookup order is the current store, then migration from the old namespace,
 * then a legacy INSTALLATION JSON file, and finally a new random id, with what is found saved back
 * to the store.
 */
package galnofen.android.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import galnofen.android.DeviceIdentifier;
import galnofen.android.DeviceIdentifier.Type;
import galnofen.android.impl.services.Envars;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.ModvarsManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceIdentifiers {

	/**
	 * Field names read inside each modvar's values object; for the advertising id the field name
	 * differs from the modvar name passed to modvarsManager.get.
	 */
	private static final String ID_NAME_MAC_ADDRESS = "macAddress";
	private static final String ID_NAME_ANDROID_ID = "androidId";
	private static final String ID_NAME_ADVERTISING_ID = "googleAdvId";
	private static final String ID_NAME_OPENUDID = "openUDID";
	private static final String ID_NAME_PHONE_ID = "phoneId";
	private static final String ID_NAME_ODIN1 = "odin1";
	/**
	 * Key of the install id inside the legacy INSTALLATION JSON file; it holds the same text as
	 * the store key below.
	 */
	private static final String INSTALLID_PREFKEY = "installId";
	private static final String ID_NAME_INSTALL_ID = "installId";

	private Store store;
	/**
	 * Cached result of getInstallId; while it is null, each call runs the store and fallback
	 * lookups again.
	 */
	private String installId;
	private GalnofenContext context;
	private ModvarsManager modvarsManager;
	/**
	 * Namespace that store.migrateAndGet moves a previously saved install id out of.
	 */
	private final static String OLD_STORE_NAMESPACE = "DeviceId";

	private final static Logger LOGGER = new Logger(Envars.class);

	public DeviceIdentifiers(Store store, GalnofenContext context,
			ModvarsManager modvarsManager) {
		this.store = store;
		this.context = context;
		this.modvarsManager = modvarsManager;
	}

	/**
	 * Returns the installId string from the INSTALLATION file in the app's files directory, or
	 * null when the file is missing, unreadable, empty or lacks that key.
	 */
	private String readInstallIdFromFile() {
		String id = null;
		File installFile = new File(context.getContext().getFilesDir(),
				"INSTALLATION");
		try {
			// The canonical path is only logged; an IOException here is logged and does not stop
			// the read.
			LOGGER.d("searching for old installation file %s",
					installFile.getCanonicalPath());
		} catch (IOException e) {
			LOGGER.d(e);
		}
		if (installFile.exists()) {
			byte[] bytes = null;
			RandomAccessFile f = null;
			try {
				f = new RandomAccessFile(installFile, "r");

				// The whole file is read into one array sized from its length.
				bytes = new byte[(int) f.length()];
				f.readFully(bytes);
			} catch (FileNotFoundException e) {
				LOGGER.d(e);
			} catch (IOException e) {
				LOGGER.d(e);
			} finally {
				if (f != null) {
					try {
						f.close();
					} catch (IOException e) {
						LOGGER.d(e);
					}
				}
			}
			// bytes stays null when opening or reading failed, so parsing is skipped and null is
			// returned.
			if (bytes != null) {
				String json = new String(bytes);

				JSONTokener t = new JSONTokener(json);
				try {
					// more() is false for an empty file, leaving id null.
					if (t.more()) {
						JSONObject jsonObj = (JSONObject) t.nextValue();
						// getString throws JSONException when the key is absent, which is caught
						// below and leaves id null.
						id = jsonObj.getString(INSTALLID_PREFKEY);
					}
				} catch (JSONException e) {
					LOGGER.e("Error parsing INSTALLATION file", e);
				}

			}
		}
		return id;
	}

	public DeviceIdentifier getAdvertisingId() {
		// Unlike the other getters, the value is reached through JsonHelper.traverse under the
		// googleAdvId field of the googleAdvertisingId modvar.
		String advId = JsonHelper.traverse(modvarsManager.get("googleAdvertisingId").getValues(),
				ID_NAME_ADVERTISING_ID).asString();
		return new DeviceIdentifier(Type.AdvertisingId, advId);
	}

	public DeviceIdentifier getAndroidId() {
		String androidId = modvarsManager.get("androidId").getValues().optString(ID_NAME_ANDROID_ID);
		return new DeviceIdentifier(Type.AndroidId, androidId);
	}

	public DeviceIdentifier getInstallId() {
		if (installId == null) {
			// This local shadows the field and is copied into it at the end, so the field stays
			// null and later calls retry if every step failed.
			String installId = null;
			try {
				installId = store.get(ID_NAME_INSTALL_ID, this);

				if (installId == null) {
					installId = store.migrateAndGet(ID_NAME_INSTALL_ID,
							OLD_STORE_NAMESPACE, this);
					if (installId == null) {
						try {
							// The inner catch keeps a failure in the file read or the save from
							// skipping the random-id fallback below.
							installId = readInstallIdFromFile();
							store.save(ID_NAME_INSTALL_ID, installId, this);
						} catch (Exception e) {
							LOGGER.e(e);
						}
					}
					if (installId == null) {
						// Example: a random UUID has 36 characters including 4 hyphens, which
						// leaves 32 lowercase hex characters once the hyphens are removed.
						installId = UUID.randomUUID().toString().replace("-", "")
							.toLowerCase();
						store.save(ID_NAME_INSTALL_ID, installId, this);
					}
				}
			} catch (Exception e) {
				// A store failure here leaves whatever value was reached so far, and it is only
				// logged at debug level.
				LOGGER.d(e);
			}

			this.installId = installId;
		}
		return new DeviceIdentifier(Type.InstallId, installId);
	}

	public DeviceIdentifier getMacAddress() {
		String macAddress = modvarsManager.get("macAddress").getValues().optString(ID_NAME_MAC_ADDRESS);
		return new DeviceIdentifier(Type.MacAddress, macAddress);
	}

	public DeviceIdentifier getOdin1() {
		String odin1 = modvarsManager.get("odin1").getValues().optString(ID_NAME_ODIN1);
		return new DeviceIdentifier(Type.Odin1, odin1);
	}

	public DeviceIdentifier getOpenUdid() {
		String openUdid = modvarsManager.get("openUDID").getValues().optString(ID_NAME_OPENUDID);
		return new DeviceIdentifier(Type.OpenUdid, openUdid);
	}

	public DeviceIdentifier getSerialNo() {
		// The serial number is taken from the context, not from modvars.
		return new DeviceIdentifier(Type.SerialNo, context.getSerialNo());
	}

	public DeviceIdentifier getTelephonyDeviceId() {
		String phoneId = modvarsManager.get("phoneId").getValues().optString(ID_NAME_PHONE_ID);
		return new DeviceIdentifier(Type.TelephonyDeviceId, phoneId);
	}
}
