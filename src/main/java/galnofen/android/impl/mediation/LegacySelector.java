/*
 * Picks plugin names at random, weighted by the values in a JSON object, and never returns the
 * same name twice. The constructor turns each positive weight into a number of pool entries.
 * next() draws one entry and then removes every copy of that name.
 */
package galnofen.android.impl.mediation;

import java.util.ArrayList;
import java.util.Random;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LegacySelector implements Selector {

    private static final int DEFAULT_POOL_SIZE = 20;

    private static Logger log = new Logger(LegacySelector.class);

    private ArrayList<String> pool = new ArrayList<String>();
    private int maxSize = DEFAULT_POOL_SIZE;

    public LegacySelector(JSONObject jsonObject) throws GalnofenException {
        JSONArray names = jsonObject.names();

        if (names == null)
            throw ExceptionManager.newException(GalnofenException.class, "Mediation empty selection");

        int total = 0;

        for (int i = 0; i < names.length(); i++) {
            // The total sums weights read as ints, while the per-name weight below is read as a
            // double.
            total += jsonObject.optInt(names.optString(i));
        }

        for (int i = 0; i < names.length(); i++) {
            String name = names.optString(i);
            double weight = jsonObject.optDouble(name);

            if (Double.isNaN(weight) || weight <= 0)
                continue;

            // With {"a":3,"b":1}, the total is 4 and maxSize is 20. "a" gets (3/4)*20 = 15 and "b"
            // gets 5. The loop below runs from 0 through percentage inclusive, so "a" adds 16
            // entries and "b" adds 6. When the total is 0, each positive name still gets one
            // entry.
            int percentage = total == 0 ? 0 : (int) ((weight / total) * maxSize);

            for (int j = 0; j <= percentage; j++)
                pool.add(name);
        }
    }

    @Override
    public String next() {
        if (pool.size() == 0)
            return null;

        Random generator = new Random(System.nanoTime());
        int index = generator.nextInt(pool.size());
        final String result = pool.get(index);

        // Removing every copy of the drawn name, and not just the drawn index, means a later call
        // cannot pick the same name again.
        pool.removeAll(new ArrayList<String>(1) {
            {
                add(result);
            }
        });

        return result;
    }
}
