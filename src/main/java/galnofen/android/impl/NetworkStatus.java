/*
 * Snapshots the device's active connection from ConnectivityManager into Wi-Fi and mobile flags
 * plus the NetworkInfo. It reports them as a JSON description with the mobile generation and
 * carrier. The constructor takes one snapshot, and the values go stale until update() is called
 * again.
 */
package galnofen.android.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkStatus {
	private Context context;
	
	private boolean isWanAvailable;
	private boolean isWifiAvailable;
	private NetworkInfo.State state;
	private NetworkInfo networkInfo;
	
	public NetworkStatus(Context context) {
		isWanAvailable = false;
		isWifiAvailable = false;
		this.context = context;
		update();
	}
	
	/**
	 * Reads the snapshot from the last update(), not the live connection; with no active network
	 * it returns false.
	 */
	public boolean isOnline() {
		if (networkInfo != null) {
			return networkInfo.isConnected();
		}
		return false;
	}
	
	public boolean isWanAvailable() {
		return isWanAvailable;
	}
	
	public boolean isWifiAvailable() {
		return isWifiAvailable;
	}
	
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (isWifiAvailable()) {
				obj.put("type", "wifi");
			}
			// After update() the two flags are exclusive, so this runs only when wifi was not set.
			// LTE, for example, yields type mobile.4g, and types outside the three lists fall back
			// to plain mobile.
			if (isWanAvailable()) {
				// classify the mobile network generation
				int nt = tm.getNetworkType();
				obj.put("telephonyType", nt);
				if (nt == TelephonyManager.NETWORK_TYPE_UMTS || nt == TelephonyManager.NETWORK_TYPE_HSDPA
				|| nt == TelephonyManager.NETWORK_TYPE_CDMA || nt == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
				nt == TelephonyManager.NETWORK_TYPE_EVDO_A) {
					obj.put("type", "mobile.3g");	
				} else if (nt == TelephonyManager.NETWORK_TYPE_LTE) {
					obj.put("type", "mobile.4g");	
				} else if (nt == TelephonyManager.NETWORK_TYPE_EDGE || nt == TelephonyManager.NETWORK_TYPE_GPRS) {
					obj.put("type", "mobile.2g");	
				} else {
					obj.put("type", "mobile");
				}
			}

			// The carrier is added whenever the operator name is non-empty, even on Wi-Fi.
			String carrier = tm.getNetworkOperatorName();
			if (carrier != null && !carrier.equals("")) {
				obj.put("carrier", carrier);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public void update() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					isWifiAvailable = true;
					isWanAvailable = false;
				}
				// A connected network that is neither Wi-Fi nor mobile matches neither branch, so
				// both flags keep their earlier values.
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					isWifiAvailable = false;
					isWanAvailable = true;
				}
			} else {
				isWifiAvailable = false;
				isWanAvailable = false;
			}
		} else {
			isWifiAvailable = false;
			isWanAvailable = false;
		}
	}
}
