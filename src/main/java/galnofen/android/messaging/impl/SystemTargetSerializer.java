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
	public SystemTarget deserializeAddress(final JSONObject array, final App app, final String userId, final SerializerManager manager) throws Exception {

		// Only systemId is restored; the app and userId arguments are unused. A missing systemId
		// key throws.
		return new SystemTarget(array.getString("systemId"));

	}

	@Override
	public Class<SystemTarget> getHandlingClass() {

		return SystemTarget.class;

	}

	@Override
	public JSONObject serializeAddress(final JSONObject target, final SystemTarget object, final SerializerManager manager) throws Exception {

		// Mirrors deserializeAddress: systemId is the only field written.
		target.put("systemId", object.getSystemId());
		return target;

	}

}
