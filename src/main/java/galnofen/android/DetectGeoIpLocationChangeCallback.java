/*
 * Passes the app each new GeoIP location the cloud reports.
 */
package galnofen.android;

/**
 * Told when the GeoIP location the cloud reports for the device's connection changes.
 */
public interface DetectGeoIpLocationChangeCallback extends Callback {

    void onDetectGeoIpLocationChange(GeoIpLocation location);
}
