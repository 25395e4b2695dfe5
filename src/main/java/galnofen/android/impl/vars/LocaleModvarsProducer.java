/*
 * Reports the JVM's current default language, country and time-zone ID under "locale", reading
 * them on every refresh so that changed defaults are picked up. For example, an en_US default with
 * a New York zone gives lang "en", country "US" and timeZone "America/New_York".
 */
package galnofen.android.impl.vars;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class LocaleModvarsProducer extends ModvarsProducer {

    @Override
    protected String getName() {
        return "locale";
    }

    @Override
    protected JSONObject produce() throws Exception {
        final JSONObject locale = new JSONObject();
        locale.put("lang", Locale.getDefault().getLanguage());
        locale.put("country", Locale.getDefault().getCountry());
        locale.put("timeZone", TimeZone.getDefault().getID());
        return locale;
    }
}
