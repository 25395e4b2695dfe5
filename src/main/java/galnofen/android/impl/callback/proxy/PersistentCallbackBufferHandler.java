/*
 * Persists undelivered calls of one annotated callback interface in a PersistentCallback table so
 * they can be replayed later from the store. Rows hold the annotation names of the interface and
 * method, encrypted JSON arguments and an expiry, and subclasses supply the JSON conversion. The
 * constructor maps annotation names to methods and creates the table and indexes. buffer writes a
 * row, getInvocations rebuilds live rows into Invocations, and invokePendingCallbacks replays each
 * one and then deletes its row.
 */
package galnofen.android.impl.callback.proxy;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.callback.annotation.CallbackMethod;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class PersistentCallbackBufferHandler implements
		CallbackBufferHandler {
	protected final static Logger LOGGER = new Logger(
			PersistentCallbackBufferHandler.class, "CALLBACK");

	private final Store store;
	private final Class<? extends Callback> clz;
	/**
	 * Its name() is the inf value written and queried, so the interface must carry this
	 * annotation.
	 */
	private final galnofen.android.impl.callback.annotation.Callback annCallback;
	/**
	 * Maps CallbackMethod names to methods, letting stored method names resolve back to reflection
	 * objects.
	 */
	private final HashMap<String, Method> infMethods;

	public PersistentCallbackBufferHandler(Store store,
			Class<? extends Callback> clz) throws GalnofenException {
		super();
		this.store = store;
		this.clz = clz;
		this.annCallback = clz
				.getAnnotation(galnofen.android.impl.callback.annotation.Callback.class);
		this.infMethods = new HashMap<String, Method>();
		// Methods are mapped before the store is touched, so a duplicate name fails construction
		// without creating any table.
		prepMethods();
		prepTable();
	}

	private void prepMethods() throws GalnofenException {
		for (Method m : clz.getMethods()) {
			if (m.getAnnotation(CallbackMethod.class) != null) {
				CallbackMethod annMeth = m
						.getAnnotation(CallbackMethod.class);
				// put returns the earlier mapping; a non-null value means two methods share one
				// annotation name.
				if (infMethods.put(annMeth.name(), m) != null) {
					throw ExceptionManager.newException(
							GalnofenException.class,
							"Duplicated method found for interface "
									+ annCallback.name());
				}
			}
		}
	}

	private void prepTable() {
		// id is the primary key. expiryTs is compared with the current time in both reads, and
		// rows whose expiry has passed are ignored.
		store.sql("CREATE TABLE IF NOT EXISTS PersistentCallback ( id TEXT, inf TEXT, method TEXT, args BLOB, expiryTs LONG,  PRIMARY KEY ( id ));");
		store.sql("CREATE INDEX IF NOT EXISTS indexPersistentCallbackInterface ON PersistentCallback (inf);");
		store.sql("CREATE INDEX IF NOT EXISTS indexPersistentCallbackMethod ON PersistentCallback (method);");
		store.sql("CREATE INDEX IF NOT EXISTS indexPersistentCallbackExpiry ON PersistentCallback (expiryTs);");
	}

	@Override
	public void buffer(Invocation invocation) {
		String id = invocation.id;
		// Buffering requires the method to carry CallbackMethod, because its name is the value
		// stored.
		String method = invocation.method.getAnnotation(CallbackMethod.class)
				.name();
		String inf = annCallback.name();

		try {
			JSONArray args = serializeArgs(method, invocation.args);
			// A null result from serializeArgs means the call is not persisted, and nothing is
			// logged.
			if (args != null) {
				// INSERT OR REPLACE makes a second call with the same id overwrite the first.
				// Expiry Long.MAX_VALUE always passes the greater-than-now filter.
				store.sql(
						"INSERT OR REPLACE INTO PersistentCallback ( id , inf , method, args , expiryTs ) VALUES ( ? , ? ,? , ?, ? ) ",
						new Object[] { id, inf, method,
								store.getEncryptor().encrypt(args.toString()),
								Long.MAX_VALUE });
			}
		} catch (GalnofenException e) {
			// Only GalnofenException from serializing or encrypting is caught here; the call is
			// then logged and not stored.
			LOGGER.e("cannot buffer callback " + inf + " method" + method, e);
		}
	}
	
	/**
	 * Must return arguments matching the named method. Returning null skips the row in
	 * getInvocations but leaves it in the table.
	 */
	public abstract Object[] deserializeArgs(String method, JSONArray jsonArray) throws JSONException, GalnofenException;

	@Override
	public Class<? extends Callback> getInterfaceHandling() {
		return clz;
	}

	public CopyOnWriteArraySet<Invocation> getInvocations() {
		// Selects this interface's rows whose expiry is later than now, with the name escaped by
		// sqlEscapeString.
		Cursor c = store
				.query("SELECT id, method, args FROM PersistentCallback where inf = "
						+ DatabaseUtils.sqlEscapeString(annCallback.name())
						+ " and expiryTs > " + System.currentTimeMillis());
		c.moveToFirst();
		final CopyOnWriteArraySet<Invocation> bufferSet = new CopyOnWriteArraySet<Invocation>();
		final ArrayList<String> pendingRemovalForFailed = new ArrayList<String>();
		// Iterates by row count, and the cursor advances in finally so a failed row does not stall
		// the loop.
		for (int i = 0; i < c.getCount(); i++) {
			String id = c.getString(c.getColumnIndex("id"));
			try {
				Method m = getMethod(c.getString(c.getColumnIndex("method")));
				String methodName = m.getAnnotation(CallbackMethod.class)
						.name();
				if (m != null) {
					String json = store.getEncryptor().decrypt(
							c.getString(c.getColumnIndex("args")));
					JSONArray jsonArray = new JSONArray(json);
					// A row refused by shouldInvoke is neither returned nor deleted, so it stays
					// for a later replay.
					if (shouldInvoke(methodName, jsonArray)) {
						Object[] args = deserializeArgs(methodName, jsonArray);
						if ( args != null) {
							bufferSet.add(new Invocation(id, clz, m, args));
						}
					} 
				}
			} catch (Exception e) {
				// Any exception while rebuilding a row (decrypting, parsing, deserializing) queues
				// its id for deletion, so that row is not read again.
				pendingRemovalForFailed.add(id);
				LOGGER.e("Unable to get invocation from persistent buffer.", e);
			} finally {
				c.moveToNext();
			}
		}
		c.close();
		if (pendingRemovalForFailed.size() > 0) {
			// The iterator wraps each id with sqlEscapeString before joining; ids a and b give id
			// in ( 'a','b' ).
			store.sql("DELETE FROM PersistentCallback where id in ( "
					+ TextUtils.join(",", new Iterable<String>() {
						
						@Override
						public Iterator<String> iterator() {
							return new Iterator<String>() {
								Iterator<String> it = pendingRemovalForFailed.iterator();
								@Override
								public boolean hasNext() {
									return it.hasNext();
								}

								@Override
								public String next() {
									return DatabaseUtils.sqlEscapeString(it.next());
								}

								@Override
								public void remove() {
									it.remove();
								}
							};
						};
					}) + " )");
		}
		return bufferSet;
	}

	public Method getMethod(String methodName) {
		// Returns null for a name not found on the interface.
		return infMethods.get(methodName);
	}

	@Override
	public boolean hasInvocation() {
		// Applies the same interface and expiry filter as getInvocations but skips shouldInvoke
		// and deserialization, so it can report true while replay yields nothing.
		Cursor c = store
				.query("SELECT COUNT(id) from PersistentCallback where inf = "
						+ DatabaseUtils.sqlEscapeString(annCallback.name())
						+ " and expiryTs > " + System.currentTimeMillis());
		c.moveToFirst();
		boolean found = c.getInt(0) > 0;
		c.close();
		return found;
	}

	@Override
	public void invokePendingCallbacks(
			InstanceInvocation<Callback> instanceInvocation) {
		CopyOnWriteArraySet<Invocation> invocations = getInvocations();
		if (invocations != null && !invocations.isEmpty()) {
			for (Invocation invocation : invocations) {
				try {
					instanceInvocation.invoke(invocation);
				} catch (Exception e) {
					LOGGER.e("Unable to invoke buffered callback "
							+ invocation.callbackClass + " "
							+ invocation.method.getName(), e);
				} finally {
					// Deletes the row after every attempt, whether it succeeded or failed.
					removeBuffer(invocation);
				}
			}

		}
	}

	@Override
	public void removeBuffer(Invocation invocation) {
		// Deletion matches id together with the interface and method annotation names.
		String id = invocation.id;
		String method = invocation.method.getAnnotation(CallbackMethod.class)
				.name();
		String inf = annCallback.name();
		store.sql(
				"DELETE FROM PersistentCallback where id = ? and inf = ? and method = ? ",
				new Object[] { id, inf, method });
	}
	
	public abstract JSONArray serializeArgs(String methodName, Object[] objs) throws GalnofenException;

	/**
	 * Returns true by default; subclasses can override it to keep rows stored but unreplayed.
	 */
	public boolean shouldInvoke(String method, JSONArray argsJson) {
		return true;
	}
}
