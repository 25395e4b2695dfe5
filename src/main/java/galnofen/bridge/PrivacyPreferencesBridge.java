/*
 * Gives the host static read and write access to four privacy flags on PrivacyPreferences: limited
 * data usage, and opt-outs from location tracking, personal identification and targeted ads. Every
 * getter returns false if the underlying call throws. Every setter logs and swallows its
 * exception, so the host receives no sign of failure.
 */
package galnofen.bridge;

import galnofen.android.PrivacyPreferences;
import galnofen.bridgehelper.LogUtil;

public class PrivacyPreferencesBridge {

	public static boolean isLimitDataUsage___boolean() {
		try {
			final boolean result = PrivacyPreferences.isLimitDataUsage();
			return result;
		} catch (final Exception ex) {
			// Because false is also the fallback, a failed read looks the same as the flag being
			// off.
			LogUtil.e("Exception:", ex);
			return false;
		}
	}

	public static boolean isOptOutLocationTracking___boolean() {
		try {
			final boolean result = PrivacyPreferences.isOptOutLocationTracking();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return false;
		}
	}

	public static boolean isOptOutPersonalIdentification___boolean() {
		try {
			final boolean result = PrivacyPreferences.isOptOutPersonalIdentification();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return false;
		}
	}

	public static boolean isOptOutTargetedAds___boolean() {
		try {
			final boolean result = PrivacyPreferences.isOptOutTargetedAds();
			return result;
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
			return false;
		}
	}

	public static void setLimitDataUsage___void_boolean(boolean limitDataUsage) {
		try {
			// The setter returns nothing to the host; reading the flag back with the matching
			// getter shows whether the write took effect.
			PrivacyPreferences.setLimitDataUsage(limitDataUsage);
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
		}
	}

	public static void setOptOutLocationTracking___void_boolean(boolean optOutLocationTracking) {
		try {
			PrivacyPreferences.setOptOutLocationTracking(optOutLocationTracking);
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
		}
	}

	public static void setOptOutPersonalIdentification___void_boolean(
			boolean optOutPersonalIdentification) {
		try {
			PrivacyPreferences.setOptOutPersonalIdentification(optOutPersonalIdentification);
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
		}
	}

	public static void setOptOutTargetedAds___void_boolean(boolean optOutTargetedAds) {
		try {
			PrivacyPreferences.setOptOutTargetedAds(optOutTargetedAds);
		} catch (final Exception ex) {
			LogUtil.e("Exception:", ex);
		}
	}

}
