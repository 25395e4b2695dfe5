/*
 * Persists intents as URI strings in an SQLite table through Store, one row per id. The
 * constructor creates the table if missing, so it exists before any other call. upsertIntent binds
 * the key, intent.toUri(0) and the current time. INSERT OR REPLACE overwrites an existing id.
 * getIntent parses the first row back into an Intent.
 */
package galnofen.android.impl;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.net.URISyntaxException;

import galnofen.android.impl.services.Store;

public class IntentStore {

	private final static String SQL_TABLE = "InstallationTracker";
	// id // Google Install referral, Chained Install Referral
	// intent // intent URI
	private final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ SQL_TABLE
			+ "(id text not null, intent text not null, creats INTEGER, PRIMARY KEY (id));";

	private final static String SQL_DELETE_INTENT = "DELETE FROM "
			+ SQL_TABLE + " WHERE id = '%s' ;";

	private final static String SQL_QUERY_INTENT = "SELECT intent FROM "
			+ SQL_TABLE + " WHERE id = '%s' ;";

	private final static String SQL_INSERT_INTENT = "INSERT OR REPLACE INTO "
			+ SQL_TABLE + "(" + "id, " + "intent, " + "creats" + ") "
			+ "VALUES (?,?,?);";

	private final Store store;

	public IntentStore(Store store) {
		this.store = store;
		store.sql(SQL_CREATE_TABLE);
	}

	public boolean deleteIntent(String key) {
		// quotes are doubled so the key stays inside the SQL string literal
		String sql = String.format(SQL_DELETE_INTENT, key == null ? null : key.replace("'", "''"));
		return store.sql(sql);
	}

	public Intent getIntent(String key) {
		// Quotes are doubled here as in deleteIntent.
		String sql = String.format(SQL_QUERY_INTENT, key == null ? null : key.replace("'", "''"));

		Cursor cursor = store.query(sql);
		Intent intent = null;

		// The result is null when no row exists or the URI fails to parse; the cursor is closed
		// either way.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String intentUri = cursor.getString(0);
			if (intentUri != null) {
				try {
					intent = Intent.parseUri(intentUri, 0);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return intent;
	}

	public void upsertIntent(String key, Intent intent) {
		SQLiteStatement statement = store
				.compileSqlStatment(SQL_INSERT_INTENT);
		try {
			// Bound parameters need no quote escaping, unlike the formatted delete and select.
			statement.bindString(1, key);
			statement.bindString(2, intent.toUri(0));
			statement.bindLong(3, System.currentTimeMillis());
			statement.executeInsert();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally, so a failed insert still releases the statement.
			statement.close();
		}
	}

}
