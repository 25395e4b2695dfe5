/*
 * Merges the "deviceFingerprint" and "googleAdvertisingId" producers into one "deviceId" modvars,
 * with their fields copied flat rather than nested by producer.
 */
package galnofen.android.impl.vars;

public class DeviceIdModvarsAggregator extends ModvarsAggregator {
    private static final String[] MOVARS = {"deviceFingerprint",
        "googleAdvertisingId"};

    public DeviceIdModvarsAggregator() {
        super();
    }

    @Override
    protected String getName() {
        return "deviceId";
    }

    @Override
    protected String[] getNamesOfModvarsToAggreate() {
        return MOVARS;
    }

    @Override
    protected boolean shouldIncludeNamespace() {
        // false makes ModvarsAggregator copy each input's keys directly, so a key present in both
        // inputs keeps the later input's value.
        return false;
    }
}
