/*
 * Base for a named modvars built by merging other producers' outputs. ModvarsManager refreshes the
 * producers named by getNamesOfModvarsToAggreate and passes their Modvars to inject. inject writes
 * the merged JSONObject into this aggregator's own Modvars. shouldIncludeNamespace chooses between
 * nesting each input under its key and copying its fields flat.
 */
package galnofen.android.impl.vars;

import java.util.ArrayList;
import java.util.Iterator;

import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public abstract class ModvarsAggregator
{
    protected static final Logger LOGGER = new Logger(ModvarsAggregator.class,
            "MODVARS");

    protected final Modvars modvars;

    public ModvarsAggregator()
    {
        // getName is called from the base constructor, before subclass fields are set, so
        // implementations must return a value that does not depend on them.
        this.modvars = new Modvars(getName(), null);
    }

    protected Modvars getModVars()
    {
        return modvars;
    }

    protected abstract String getName();

    protected abstract String[] getNamesOfModvarsToAggreate();

    protected void inject(final ArrayList<Modvars> values)
    {
        try
        {
            final JSONObject result = new JSONObject();
            final boolean shouldIncludeNamespace = shouldIncludeNamespace();
            for (final Modvars modvar : values)
            {
                try
                {
                    // Inputs whose values are null are skipped.
                    if (!modvar.isEmpty())
                    {
                        if (shouldIncludeNamespace)
                        {
                            // Nested form: inputs a={x:1} and b={y:2} give {a:{x:1}, b:{y:2}}.
                            result.put(modvar.key, modvar.getValues());
                        }
                        else
                        {
                            // Flat form: the same inputs give {x:1, y:2}, and a key seen twice
                            // keeps the value from the later input.
                            final JSONObject json = modvar.getValues();
                            @SuppressWarnings("unchecked")
                            final Iterator<String> keys = modvar.getValues()
                                    .keys();
                            while (keys.hasNext())
                            {
                                final String key = keys.next();
                                result.put(key, json.get(key));
                            }
                        }
                    }
                }
                catch (final Exception ex)
                {
                    // A failure in one input is logged and skipped, so the result still holds the
                    // other inputs and any fields already copied from this one.
                    LOGGER.w("Error aggregating modvars");
                }
            }
            // A fresh object replaces the previous values on each inject, so nothing stale carries
            // over.
            modvars.setValues(result);
        }
        catch (final Exception e)
        {
            LOGGER.d(e);
        }
    }

    protected abstract boolean shouldIncludeNamespace();
}
