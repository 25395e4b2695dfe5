/*
 * Collects a snapshot of device facts into the "device" modvars: manufacturer, model, product, OS
 * name and release, screen size, build details, and the contents of /proc/meminfo and
 * /proc/cpuinfo. Everything is gathered once in the constructor, and produce returns that same
 * object on each refresh.
 */
package galnofen.android.impl.vars;

import android.util.Base64;

import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModvarsProducer extends ModvarsProducer {
    private final JSONObject device = new JSONObject();

    public DeviceModvarsProducer(final GalnofenContext context) {
        try {
            device.put("manuf", context.getDeviceManufacturer());
            device.put("model", context.getDeviceModel());
            device.put("product", context.getProduct());
            device.put("osName", context.getOSCodename());
            device.put("osVer", context.getOSRelease());
            device.put("screenSize", context.getDeviceScreenSize());
            // The anonymous JSONObject subclass fills itself in its instance initializer. A
            // JSONException thrown there propagates to the outer handler, which leaves "build" and
            // both /proc entries unset.
            device.put("build", new JSONObject() {
                {
                    put("id", context.getBuildId());

                    byte[] encodeFingerprint;
                    try {
                        // The fingerprint is Base64-encoded in URL-safe form with no line breaks.
                        // If android.util.Base64 is missing at runtime, the NoClassDefFoundError
                        // is caught and util.Base64.encodeToByte is used instead.
                        encodeFingerprint = Base64.encode(
                                context.getFingerprint().getBytes(),
                                Base64.URL_SAFE
                                        | Base64.NO_WRAP);
                    } catch (final NoClassDefFoundError e) {
                        encodeFingerprint = util.Base64.encodeToByte(context
                                .getFingerprint().getBytes(), false);
                    }
                    put("fingerprint", new String(encodeFingerprint));
                    // serialNo is added only when the context reports one, so the key can be
                    // absent.
                    if (context.getSerialNo() != null) {
                        put("serialNo", context.getSerialNo());
                    }
                }
            });
            try {
                // putOpt skips a null value, so a file that yields nothing leaves no key. A
                // failure for one file is logged at debug level and does not stop the other file.
                device.putOpt("meminfo", DeviceInfo
                        .getDeviceInfoFromFile("/proc/meminfo"));
            } catch (final JSONException e) {
                LOGGER.d(e);
            }
            try {
                device.putOpt("cpuinfo", DeviceInfo
                        .getDeviceInfoFromFile("/proc/cpuinfo"));
            } catch (final JSONException e) {
                LOGGER.d(e);
            }
        } catch (final JSONException e) {
            LOGGER.e(e);
        }
    }

    @Override
    protected String getName() {
        return "device";
    }

    @Override
    protected JSONObject produce() throws Exception {
        return device;
    }
}
