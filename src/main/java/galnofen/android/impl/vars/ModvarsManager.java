/*
 * Registry that maps names to modvars producers and aggregators and computes their values on
 * request. A lookup refreshes the producer, or, for an aggregator, refreshes each named input
 * producer and merges them again, so each get returns current data. An unknown key yields a new
 * Modvars with an empty object rather than null. The bulk getters run lookups lazily through
 * modvarsIterator and collect the results by key.
 */
package galnofen.android.impl.vars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class ModvarsManager {

    private static final Logger LOGGER = new Logger(ModvarsManager.class,
            "MODVARS");

    private final HashMap<String, ModvarsProducer> producers = new HashMap<String, ModvarsProducer>();
    private final HashMap<String, ModvarsAggregator> aggregators = new HashMap<String, ModvarsAggregator>();

    private Modvars getModvars(final String key) {
        Modvars modvars = null;
        // Producers are checked before aggregators. register allows the same name in both maps,
        // and then the producer shadows the aggregator.
        if (producers.containsKey(key)) {
            final ModvarsProducer producer = producers.get(key);
            producer.refresh();
            modvars = producer.getModVars();
        } else if (aggregators.containsKey(key)) {
            final ModvarsAggregator aggregator = aggregators.get(key);
            // aggregate
            final ArrayList<Modvars> series = new ArrayList<Modvars>();
            for (final String modvarsKey : aggregator
                    .getNamesOfModvarsToAggreate()) {
                // Input names that are not registered producers are skipped silently, so
                // aggregators cannot feed other aggregators.
                if (producers.containsKey(modvarsKey)) {
                    final ModvarsProducer producer = producers.get(modvarsKey);
                    producer.refresh();
                    series.add(producer.getModVars());
                }
            }
            aggregator.inject(series);
            modvars = aggregator.getModVars();
        } else {
            // The fallback is not stored, so each lookup of an unknown key builds a new object.
            modvars = new Modvars(key, new JSONObject());
        }
        return modvars;
    }

    public Modvars get(final String key) {
        return getModvars(key);
    }

    public HashMap<String, Modvars> getAll() {
        // The set union drops duplicates when a name is in both maps, and that name then resolves
        // to the producer.
        final HashSet<String> keys = new HashSet<String>();
        keys.addAll(producers.keySet());
        keys.addAll(aggregators.keySet());
        return getMultiple(keys);
    }

    public HashMap<String, Modvars> getMultiple(final Collection<String> keys) {
        final Iterator<Modvars> i = modvarsIterator(keys);
        final HashMap<String, Modvars> modvars = new HashMap<String, Modvars>();
        while (i.hasNext()) {
            // A lookup that throws is logged with the requested keys and left out of the result,
            // and the loop moves on to the next key.
            try {
                final Modvars modvar = i.next();
                modvars.put(modvar.key, modvar);
            }
            catch (final Exception ex) {
                LOGGER.d("Error getting modvars " + keys + " "
                        + ex.getMessage());
            }
        }
        return modvars;
    }

    public HashMap<String, Modvars> getMultiple(final String... keys) {
        return getMultiple(Arrays.asList(keys));
    }

    /**
     * Lists only producer names; unlike getAll, it leaves out aggregator names.
     */
    public Set<String> list() {
        return producers.keySet();
    }

    /**
     * Each next() performs the full refresh for its key, so values are computed only as the
     * iterator advances; remove() acts on the caller's key collection.
     */
    public Iterator<Modvars> modvarsIterator(final Collection<String> keys) {
        final Iterator<String> i = keys.iterator();
        return new Iterator<Modvars>() {
            @Override
            public boolean hasNext() {
                return i.hasNext();
            }

            @Override
            public Modvars next() {
                return getModvars(i.next());
            }

            @Override
            public void remove() {
                i.remove();
            }
        };
    }

    public void register(final ModvarsAggregator aggregator) {
        // A repeat registration, whether the same instance or another with a taken name, is
        // ignored, so the first one registered under a name stays.
        if (!aggregators.containsValue(aggregator)
                && !aggregators.containsKey(aggregator.getName())) {
            aggregators.put(aggregator.getName(), aggregator);
        }
    }

    /**
     * The same first-wins rule applies to producers.
     */
    public void register(final ModvarsProducer producer) {
        if (!producers.containsValue(producer)
                && !producers.containsKey(producer.getName())) {
            producers.put(producer.getName(), producer);
        }
    }
}
