/*
 * Lets the host read and set GalnofenClient's static age rating and readiness flag without any
 * object handle.
 */
package galnofen.bridge;

import galnofen.android.GalnofenClient;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
 * Static host entry points for the GalnofenClient state.
 */
public class GalnofenClientBridge {

	public static int getAgeRating___AgeRating() {
		try {
			final galnofen.android.AgeRating result = GalnofenClient.getAgeRating();
			// The AgeRating is encoded as an int for the host; setAgeRating reverses this with the
			// same helper.
			final Integer resultHandle = SerializationHelper.serialize(result, int.class);
			return resultHandle;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return 0;
		}
	}

	public static boolean isReady___boolean() {
		try {
			final boolean result = GalnofenClient.isReady();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			// A failed call reads as not ready.
			return false;
		}
	}

	public static void setAgeRating___void_AgeRating(int ageRating) {
		try {
			// The int is decoded back into an AgeRating before it is applied; if decoding throws,
			// setAgeRating is never called.
			final galnofen.android.AgeRating paramHandle0 = SerializationHelper.deserialize(ageRating,
					new TypeToken<galnofen.android.AgeRating>() {
					});
			GalnofenClient.setAgeRating(paramHandle0);
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
		}
	}

}
