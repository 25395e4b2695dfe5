package galnofen.android.impl.util.regulator;

import java.util.ArrayList;
import java.util.HashMap;

import galnofen.android.GalnofenException;
import galnofen.android.impl.util.CompleteListener;

/**
 * Told by a Collector when every key has a value or an error; the error map is null when no key
 * failed.
 */
public interface CollectorListener<K, V> extends CompleteListener<ArrayList<V>, HashMap<K, GalnofenException>> {

}
