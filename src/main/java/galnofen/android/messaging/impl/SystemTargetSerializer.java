/*
 * Writes a system target to JSON as a single "systemId" key and reads it back from that key alone.
 * Serialization adds the key to the JSON object it is given and returns that same object.
 */
package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.serializer.Serializer;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.messaging.SystemTarget;

import org.json.JSONObject;

/**
 * 
 * @hide
 * 
 */
public class SystemTargetSerializer extends BaseAddressSerializer<SystemTarget> implements Serializer<SystemTarget> {

	@Override
	public SystemTarget deserializeAddress(final JSONObject jsonObject, final App app, final String installId, final SerializerManager manager) throws Exception {

		// Only systemId is restored; the app and installId arguments are unused. A missing systemId
		// key throws.
		return new SystemTarget(jsonObject.getString("systemId"));

	}

	@Override
	public Class<SystemTarget> getHandlingClass() {

		return SystemTarget.class;

	}

	@Override
	public JSONObject serializeAddress(final JSONObject jsonObject, final SystemTarget object, final SerializerManager manager) throws Exception {

		// JSONObject.put replaces any existing "systemId" value in the passed object.
		jsonObject.put("systemId", object.getSystemId());
		return jsonObject;

	}

}
