/*
 * Base for a single named source of modvars. Subclasses supply a name and a produce method, and
 * refresh stores the produced JSONObject in the long-lived Modvars that ModvarsManager hands out.
 */
package galnofen.android.impl.vars;

import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public abstract class ModvarsProducer {
    protected static final Logger LOGGER = new Logger(ModvarsProducer.class,
            "MODVARS");

    protected final Modvars modvars;

    public ModvarsProducer() {
        // getName runs during base construction, before subclass fields exist, so it must not
        // depend on them.
        modvars = new Modvars(getName(), null);
    }

    protected Modvars getModVars() {
        return modvars;
    }

    protected abstract String getName();

    protected abstract JSONObject produce() throws Exception;

    public void refresh() {
        try {
            final JSONObject values = produce();
            // A null result or an exception keeps the previous values, so a failing source keeps
            // returning its last good data, or stays empty if it never produced any.
            if (values != null) {
                modvars.setValues(values);
            }
        } catch (final Exception e) {
            LOGGER.d("Error refreshing modvars " + getName() + " "
                    + e.getMessage());
        }
    }

}
