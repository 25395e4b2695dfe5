/*
 * Builds, converts and serializes addresses of the "s" type, whose identity is a system id
 * together with an app and an install id. Sources and targets convert into each other by copying
 * those three fields. Both serialize to JSON as the base class's app and install fields plus a
 * "systemId" key. Creating an address from message address data is synchronous: the callback runs
 * before the create method returns, and its error argument is always null.
 */
package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.SystemSource;
import galnofen.android.messaging.SystemTarget;
import galnofen.android.messaging.TargetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
public class SystemAddressFactory extends BaseAddressFactory<SystemSource, SystemTarget> implements AddressFactory<SystemSource, SystemTarget> {

	/**
	 * Concrete source type, which is also the type the source serializer rebuilds. It is therefore
	 * listed in getSourceClass next to the public SystemSource type.
	 */
	static final class SystemSourceImpl extends SystemSource {

		protected SystemSourceImpl(final String systemId, final String installId, final App app) {

			super(systemId, installId, app);

		}

		/**
		 * Sets only the system id; the factory fills in the app and install id afterwards through
		 * the base class.
		 */
		protected SystemSourceImpl(final String systemId) {

			super(systemId);

		}

	}

	@Override
	public SystemSource convertToSourceAddress(final SystemTarget targetAddress) {

		// Copies system id, install id and app, so converting to a target and back keeps all three
		// values.
		return new SystemSourceImpl(targetAddress.getSystemId(), targetAddress.getInstallId(), targetAddress.getApp());

	}

	@Override
	public SystemTarget convertToTargetAddress(final SystemSource sourceAddress) {

		return new SystemTarget(sourceAddress.getSystemId(), sourceAddress.getInstallId(), sourceAddress.getApp());

	}

	@Override
	public JSONObject createJsonFromSourceAddress(final SystemSource source) throws JSONException {

		final JSONObject jsSourceObj = createJsonWithAppAndInstallId(source);
		jsSourceObj.put("systemId", source.getSystemId());
		return jsSourceObj;

	}

	@Override
	public JSONObject createJsonFromTargetAddress(final SystemTarget target) throws JSONException {

		final JSONObject jsTargetObj = createJsonWithAppAndInstallId(target);
		jsTargetObj.put("systemId", target.getSystemId());
		return jsTargetObj;

	}

	@Override
	public void createSourceMessageAddress(final MessageAddressData data, final CompleteListener<SourceAddress, Exception> callback) {

		// Starts from the system id alone, then lets the base class add the app and install id
		// before the address is handed to the callback.
		final SystemSourceImpl sourceAddr = new SystemSourceImpl(data.getSystemId());
		fillInAppAndInstallIdForAddress(data, sourceAddr);
		callback.onComplete(sourceAddr, null);

	}

	@Override
	public void createTargetMessageAddress(final MessageAddressData data, final CompleteListener<TargetAddress, Exception> callback) {

		final SystemTarget targetAddr = new SystemTarget(data.getSystemId());
		fillInAppAndInstallIdForAddress(data, targetAddr);
		callback.onComplete(targetAddr, null);

	}


	@Override
	public String getType() {

		return "s";

	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends SystemSource>[] getSourceClass() {

		// Lists both the public type and its subclass, so a lookup by either runtime class
		// resolves to this factory.
		return new Class[] { SystemSource.class, SystemSourceImpl.class };

	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends SystemTarget>[] getTargetClass() {

		return new Class[] { SystemTarget.class };

	}

}
