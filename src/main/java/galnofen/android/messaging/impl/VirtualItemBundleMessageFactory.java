/*
 * Assembles a message JSON with type "c", a body holding the product id, quantity and cargo, and
 * the install id as its source. A JSONException is printed and makes the method return null
 * instead of a message.
 */
package galnofen.android.messaging.impl;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualItemBundleMessageFactory {

	public static JSONObject createVirtualItemBundleMessageJson(final String productId, final int qty, final JSONObject cargo,
			final String installId) {

		final JSONObject body = new JSONObject();
		final JSONObject bundleMessageJson = new JSONObject();
		try {
			body.put("qty", qty);
			body.put("productId", productId);
			// A null cargo becomes an empty object, so the body always contains a cargo key.
			body.put("cargo", cargo != null ? cargo : new JSONObject());
			bundleMessageJson.put("ty", "c");
			bundleMessageJson.put("body", body);
			bundleMessageJson.put("src", installId);

		} catch (final JSONException e) {
			e.printStackTrace();
			return null;
		}
		return bundleMessageJson;
	}

}
