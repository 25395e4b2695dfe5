/*
 * Creates GeoIpLocation objects for the host and reads their fields. Each constructor function
 * stores the new object in ObjectManager and returns its long handle. The getters take that handle
 * back to find the object. If construction fails, 0 is returned.
 */
package galnofen.bridge;

import galnofen.android.GeoIpLocation;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;

public class GeoIpLocationBridge {

	public static long GeoIpLocation____String_String_String(String city, String country, String region) {
		try {
			final GeoIpLocation obj = new GeoIpLocation(country, city, region);
			// This handle is the instance value that getCity, getCountry and getRegion expect.
			final long result = ObjectManager.retainObject(obj);
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return 0;
		}
	}

	public static String getCity___String(long instance) {
		try {
			// An unknown or mismatched handle makes the cast or the call throw, and the host then
			// receives null.
			final GeoIpLocation obj = (GeoIpLocation) ObjectManager.getObject(instance);
			assert (obj != null);
			final String result = obj.getCity();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String getCountry___String(long instance) {
		try {
			final GeoIpLocation obj = (GeoIpLocation) ObjectManager.getObject(instance);
			assert (obj != null);
			final String result = obj.getCountry();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	public static String getRegion___String(long instance) {
		try {
			final GeoIpLocation obj = (GeoIpLocation) ObjectManager.getObject(instance);
			assert (obj != null);
			final String result = obj.getRegion();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return null;
		}
	}

	/**
	 * No-argument variant; the fields hold whatever GeoIpLocation's default constructor sets.
	 */
	public static long GeoIpLocation___void() {
		try {
			final GeoIpLocation obj = new GeoIpLocation();
			final long result = ObjectManager.retainObject(obj);
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return 0;
		}
	}

}
