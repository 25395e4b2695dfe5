package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.serializer.Serializer;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.messaging.SystemSource;

import org.json.JSONObject;

/**
 * @hide
 */
public class SystemSourceSerializer extends BaseAddressSerializer<SystemSource> implements Serializer<SystemSource> {

	@Override
	public SystemSource deserializeAddress(final JSONObject jsonObject, final App app, final String installId, final SerializerManager manager) throws Exception {

		// Only systemId is read back; app and installId are ignored, so a round trip loses
		// install and app data. A missing key throws JSONException.
		return new SystemAddressFactory.SystemSourceImpl(jsonObject.getString("systemId"));

	}

	@Override
	public Class<SystemSource> getHandlingClass() {

		return SystemSource.class;

	}

	@Override
	public JSONObject serializeAddress(final JSONObject jsonObject, final SystemSource object, final SerializerManager manager) throws Exception {

		// Writes only systemId into the caller's object, which deserializeAddress needs, and
		// returns that same object.
		jsonObject.put("systemId", object.getSystemId());
		return jsonObject;

	}

}
