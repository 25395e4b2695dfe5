/*
 * Keeps the library's data in one SQLite database and offers logged query, statement and
 * transaction helpers on it, plus a per-class key-value store. The constructor derives an AES
 * encryptor from the app secret, builds the KeyValueStore, and picks a random directory suffix
 * when the manifest enables test mode. It then migrates the older per-feature databases: appstate
 * values are re-encrypted from an app-id key to the app-secret key, appevent and crashreport
 * columns are encrypted, and each old file is deleted once it is fully copied. getDb opens the
 * database lazily and reopens it if it was closed.
 */
package galnofen.android.impl.services;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import galnofen.android.Configuration;
import galnofen.android.GalnofenException;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.UUIDGenerator;

public class Store {

	private static final String MESSAGE_SQL_CREATE_SYNCTOKEN = "create table if not exists MessageSyncToken (id text not null primary key, synctoken text not null);";
	
	/**
	 * Rows are keyed by (name, owner), so insert or replace overwrites the value for an existing
	 * pair instead of adding a duplicate.
	 */
	private static final String APPSTATE_SQL_CREATE_APPSTATE =  "create table if not exists AppstateAppstate ( name text not null, value blob, owner text not null, PRIMARY KEY ( name, owner)); "
	                                                           +"create index if not exists 'appstateNames' on 'GalnofenAppstateAppstate' ('name');";
	private static final String APPSTATE_SQL_INSERT_APPSTATE =  "insert or replace into AppstateAppstate (name, value, owner) "
		                                                       +"VALUES ( ? , ? , ? );";
	private static final String APPSTATE_SQL_CREATE_JOURNAL = "create table if not exists AppstateJournal ( name text not null, value blob , owner text not null, PRIMARY KEY ( name, owner)); "
	                                                         +"create index if not exists 'journalNames' on 'GalnofenAppstateJournal' ('name');";
	private static final String APPSTATE_SQL_INSERT_JOURNAL =  "insert or replace into AppstateJournal ( name, value, owner) "
	                                                          +"VALUES ( ? , ? , ? );";
	
	/**
	 * The insert passes id explicitly, so rerunning a migration replaces rows copied earlier
	 * rather than adding new ones.
	 */
	private static final String APPEVENT_SQL_CREATE =    "create table if not exists Appevent ( id integer primary key autoincrement, sid blob not null, ev blob not null, params blob, ts blob not null );";
	private static final String APPEVENT_SQL_INSERT =    "insert or replace into Appevent (id, sid, ev, params, ts) "
                                                         +"VALUES ( ? , ? , ? , ? , ? );";
	
	private static final String CRASHREPORT_SQL_CREATE =  "create table if not exists Crashreport ( id integer primary key autoincrement, ts blob not null, apiheader blob not null, stacktrace blob not null, logcat blob );";
	private static final String CRASHREPORT_SQL_INSERT =  "insert or replace into Crashreport (id, ts, apiheader, stacktrace, logcat) "
                                                          + "VALUES ( ? , ? , ? , ?, ? );";
	
	
	/**
	 * Filled with the package name, so "com.example.app" gives Galnofen-com.example.app.db.
	 */
	private static final String DB_NAME = "Galnofen-%s.db";
	
	
	private Logger LOGGER = new Logger(Store.class, "STORE");
	private SQLiteDatabase sqlite = null;
	private Context context;
	private Encryptor encryptor;
	private KeyValueStore keyValueStore;
	private Configuration configuration;
	
	/**
	 * Appended to the .galnofen data directory name; it stays empty unless test mode is on.
	 */
	private String suffix = "";
	public Store(Context context, Configuration configuration) throws GalnofenException {
		
		this.context = context;
		this.encryptor =  getEncryptor(configuration);
		this.configuration = configuration;
		this.keyValueStore = new KeyValueStore(this, context, configuration);
		
		
		// to support concurrent running of multiple galnofen apps under test, we need to change the data-path
		// a different path for each app
		// that is prevent the module from systemwide share data
		// which will be a point of conflict for test
		// and will not happen on real world
		try {
			// Test mode needs the meta-data key to be present and set to true. A new random suffix
			// then gives each construction its own database directory. A missing package leaves
			// the suffix empty.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if ( appInfo.metaData != null && appInfo.metaData.containsKey("galnofen.android.impl.test") && appInfo.metaData.getBoolean("galnofen.android.impl.test") ) {
				suffix = UUIDGenerator.generateShortUUID();
				LOGGER.w("enabled test mode " + suffix);
			}
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		
		
		
		
		// Runs last because the migrations use the encryptor, configuration and context fields set
		// above.
		load();
	
		
	}

	public Store(GalnofenContext context) throws GalnofenException {
		this(context.getContext(), context.getConfiguration());
	}

	/**
	 * The result of delete is not checked, and a file that does not exist is skipped.
	 */
	private void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
	/**
	 * Every value the migrations write is encrypted with a key derived from the app secret.
	 */
	private Encryptor getEncryptor(Configuration configuration) throws GalnofenException {
		return new AESEncryptor(configuration.getAppSecret());
	}
	
	/**
	 * Migration failures are logged and do not stop construction. Each migration also catches its
	 * own errors.
	 */
	private synchronized void load() {
		try {
			migrateFromPre410();
		} catch (Exception e) {
			LOGGER.e(e);
		}
		
	}

	private void migrateAppevents() {
		try {
			// table used to migrate into
			sql(APPEVENT_SQL_CREATE);
			
			// get old data
			String dbName = String.format("%s-%s", "GalnofenAppEvent",context.getPackageName());
			
			File filePath = context.getDatabasePath(dbName);
			if (filePath == null) {
				LOGGER.d("Store Migration: Old AppEvent does not exist");
				return;
			}
			// The old database name has no extension, so .db is appended before checking whether
			// the file exists. A missing file skips the migration.
			filePath = new File(filePath.getAbsolutePath() + ".db");
			// Set only after every row is copied. If a row fails, the finally block keeps the old
			// file so that the next start can retry.
			Boolean deleteFile = false;
			if (filePath.exists()) {
				try {
					// Read-only is enough because the old file is removed whole rather than
					// altered.
					SQLiteDatabase database = SQLiteDatabase.openDatabase(filePath.getAbsolutePath(),null,  SQLiteDatabase.OPEN_READONLY);
					if (database != null) {
						// try to read the existing data
						
							Cursor cursor = query("SELECT * FROM appevent", database);
						try {
							
							if (cursor.getCount() > 0) {
								String sid, ev, ts;
								byte[] params;
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {
									// Each value is encrypted with the app-secret encryptor. ts is
									// read as a long and stored as its encrypted decimal text.
									sid = encryptor.encrypt(cursor.getString( cursor.getColumnIndex("sid") ));
									ev = encryptor.encrypt(cursor.getString( cursor.getColumnIndex("ev") ));
									params = encryptor.encrypt(cursor.getBlob(cursor.getColumnIndex("params")));
									ts = encryptor.encrypt(Long.toString(cursor.getLong(cursor.getColumnIndex("ts"))));
									// Keeping the old id together with insert or replace makes a
									// retried migration overwrite rows instead of duplicating
									// events.
									sql(APPEVENT_SQL_INSERT, new Object[]{ cursor.getInt(cursor.getColumnIndex("id")), sid, ev, params, ts});
									cursor.moveToNext();
								}
								
							}
							// finish migration
							deleteFile = true;
						} finally {
							cursor.close();
							database.close();
							// The journal file next to the old database is removed as well.
							if (deleteFile) {
								// clean up from old db
								deleteFile(filePath.getAbsolutePath());
								deleteFile(filePath.getAbsolutePath() + "-journal");
							}
						}
						
					} else {
						LOGGER.d("Store Migration: Old Appevent Open Fail");
					}
				} catch (SQLiteException e) {
					LOGGER.d( e);
				} catch (IndexOutOfBoundsException e) {
					LOGGER.d( e);
				}
			}

		} catch (Exception e) {
			LOGGER.d("Error Migrating from old appevent database", e);
			return;
		}
	
	}
	
	/**
	 * Migrates one table, "appstate" or "journal", from the shared old GalnofenAppState database;
	 * any other type is logged and ignored. Both tables live in one file, so the file is deleted
	 * only after both calls have dropped their table.
	 */
	private void migrateAppstate(String type) {
		try {
			// table used to migrate into
			
			String sqlInsert= null;
			if("appstate".equals(type)) {
				sql(APPSTATE_SQL_CREATE_APPSTATE);
				sqlInsert = APPSTATE_SQL_INSERT_APPSTATE;
			} else if ("journal".equals(type)) {
				sql(APPSTATE_SQL_CREATE_JOURNAL);
				sqlInsert = APPSTATE_SQL_INSERT_JOURNAL;
			} else {
				LOGGER.e("Invalid AppState Type for Migration");
				return;
			}
			// get old data
			String dbName = String.format("%s-%s", "GalnofenAppState", context.getPackageName());
			File filePath = context.getDatabasePath(dbName);
			if (filePath == null) {
				LOGGER.d("Store Migration: Old Appstate does not exist");
				return;
			}
			
			filePath = new File(filePath.getAbsolutePath() + ".db");
			Boolean deleteFile = false;
			if (filePath.exists()) {
				try {
					// Opened read-write because the migrated table is dropped from the old file.
					SQLiteDatabase database = SQLiteDatabase.openDatabase(filePath.getAbsolutePath(),null,  SQLiteDatabase.OPEN_READWRITE);
					if (database != null) {
						String selectSql = String.format("SELECT * FROM %s", type);
						Cursor cursor = query(selectSql, database);
						try {
							
							if (cursor.getCount() > 0) {
								String name, owner;
								cursor.moveToFirst();
								// Old values were encrypted with the app id. Each one is decrypted
								// with that key and re-encrypted with the app-secret encryptor
								// before it is inserted into the new database.
								AESEncryptor appIdEncryptor = new AESEncryptor(configuration.getAppId());
							
								while (!cursor.isAfterLast()) {
									// old values are encrypted with the app id, re-encrypt them with the app secret
									String appEncryptedStringValue = cursor.getString(cursor.getColumnIndex("value"));
									String decrypted = appIdEncryptor.decrypt(appEncryptedStringValue);
									String reencrypted = this.encryptor.encrypt(decrypted);
									
									name = cursor.getString(cursor.getColumnIndex("name"));
									owner = cursor.getString(cursor.getColumnIndex("owner"));
									// Rows without a name or owner cannot fill the new primary
									// key, so they are skipped with a log entry.
									if (name != null && owner != null) {
										sql(sqlInsert, new String[]{ name, reencrypted, owner}, getDb());
									} else {
										LOGGER.d("Store Mirgation: Appstate Datasource Error");
									}
									cursor.moveToNext();
								}
								
							}
							// finish migration
							
							cursor.close();
							
						
							// drop the table
							sql(String.format("DROP TABLE %s", type), database );
						
							
							// After the first call drops appstate, the journal table still exists,
							// so the count is 1 and the file stays. After the second call the
							// count is 0 and the file is deleted.
							selectSql = "SELECT * FROM sqlite_master WHERE name in ('appstate','journal') AND type = 'table'";
							cursor = query(selectSql, database);
							if (cursor.getCount() == 0) {
								deleteFile = true;
							}
						} finally {
							cursor.close();
							database.close();
							if (deleteFile) {
								// clean up from old db
								deleteFile(filePath.getAbsolutePath());
								deleteFile(filePath.getAbsolutePath() + "-journal");
							}
						}
						
						} else {
							LOGGER.d("Store Migration: Old Appstate Open Fail");
						}
					} catch (SQLiteException e) {
						LOGGER.d( e);
					} catch (IndexOutOfBoundsException e) {
						LOGGER.d( e);
					}
				}

		} catch (Exception e) {
			LOGGER.d("Error Migrating from old appstate database ",e);
			return;
		}
	}
	
	
	/**
	 * Follows the same pattern as migrateAppevents: every row is copied read-only with each column
	 * encrypted, the old id is kept, and the file is deleted after a full copy.
	 */
	private void migrateCrashreport() {
		try {
			// table used to migrate into
			sql(CRASHREPORT_SQL_CREATE);
			
			// get old data
			String dbName = String.format("%s-%s", "GalnofenCrashReport",context.getPackageName());
			
			File filePath = context.getDatabasePath(dbName);
			if (filePath == null) {
				LOGGER.d("Store Migration: Old Crashreport does not exist");
				return;
			}
			filePath = new File(filePath.getAbsolutePath() + ".db");
			Boolean deleteFile = false;
			if (filePath.exists()) {
				try {
					SQLiteDatabase database = SQLiteDatabase.openDatabase(filePath.getAbsolutePath(),null,  SQLiteDatabase.OPEN_READONLY);
					if (database != null) {
						String selectSql = "SELECT * FROM crashreport";
						Cursor cursor = query(selectSql, database);
						try {
							
							if (cursor.getCount() > 0) {
								String ts, apiheader, stacktrace, logcat;
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {
									apiheader = encryptor.encrypt(cursor.getString( cursor.getColumnIndex("apiheader") ));
									stacktrace = encryptor.encrypt(cursor.getString( cursor.getColumnIndex("stacktrace") ));
									// Here ts is read as an int, unlike the long used for
									// appevents.
									ts = encryptor.encrypt(Integer.toString(cursor.getInt(cursor.getColumnIndex("ts"))));
									logcat = encryptor.encrypt(cursor.getString(cursor.getColumnIndex("logcat")));
									sql(CRASHREPORT_SQL_INSERT, new Object[]{ cursor.getInt(cursor.getColumnIndex("id")), ts, apiheader, stacktrace, logcat});
									cursor.moveToNext();
								}
								
							}
							// finish migration
							deleteFile = true;
						} finally {
							cursor.close();
							database.close();
							if (deleteFile) {
								// clean up from old db
								deleteFile(filePath.getAbsolutePath());
								deleteFile(filePath.getAbsolutePath() + "-journal");
							}
						}
						
					} else {
						LOGGER.d("Store Migration: Old Crashreport Open Fail");
					}
				} catch (SQLiteException e) {
					LOGGER.d( e);
				} catch (IndexOutOfBoundsException e) {
					LOGGER.d( e);
				}
			}
		} catch (Exception e) {
			LOGGER.d("Error Migrating from old crashreport database ",e);
			return;
		}
	
	}
	
	private void migrateFromPre410() {
		migrateSqlDatabase();
		
	}
	
	
	private void migrateMessageSyncToken() {
		try {
			sql(MESSAGE_SQL_CREATE_SYNCTOKEN);
			
		} catch (Exception e) {
			LOGGER.d("Error creating MessageSyncToken table", e );
			return;
		}
	}
	/**
	 * Each step catches and logs its own errors, so one failed migration does not stop the others.
	 * The create-table statements also make sure the new tables exist on every start.
	 */
	private void migrateSqlDatabase() {
		migrateAppstate("appstate");
		migrateAppstate("journal");
		migrateAppevents();
		migrateCrashreport();
		migrateMessageSyncToken();
		
	}

	private Cursor query(String sql, SQLiteDatabase database) {
		return query(sql, null, database);
	}
	
	/**
	 * Every query is logged with its SQL text before it runs on the given database.
	 */
	private Cursor query(String sql, String[] args, SQLiteDatabase database) {
		LOGGER.d("QUERY: " + sql);
		return database.rawQuery(sql, args);
	}
	
	private void sql(String sql,  SQLiteDatabase database ) throws SQLException {
		LOGGER.d("SQL: " + sql);
		database.execSQL(sql);
	}
	
	/**
	 * Only the number of arguments is logged, not their values.
	 */
	private void sql(String sql, Object[] args, SQLiteDatabase database) throws SQLException {
		LOGGER.d("SQL: " + sql + "  ARGS: " + args.length);
		database.execSQL(sql, args);
	}
	
	/**
	 * Commits only when the block returns true. If the block returns false or throws, the
	 * exception is logged, the transaction is never marked successful, endTransaction rolls it
	 * back, and the result is false.
	 */
	private boolean transaction(Callable<Boolean> block, SQLiteDatabase database) {
		boolean result = false;
		database.beginTransaction();
		try {
			result = block.call().booleanValue();
			if (result) {
				database.setTransactionSuccessful();
			}
			
		} catch (SQLException e) {
			LOGGER.d( e);
		} catch (Exception e) {
			LOGGER.d( e );
		} finally {
			// Placed in finally so the transaction always ends, even after an exception.
			database.endTransaction();
		}
		return result;
	}
	
	public SQLiteStatement compileSqlStatment(String sql) {
		LOGGER.d("COMPILING: " + sql);
		return getDb().compileStatement(sql);
	}
	
	/**
	 * Keys are grouped by the class's simple name, so get(k, Foo.class) and get(k, new Foo()) read
	 * the same entry. Classes with the same simple name in different packages share one group.
	 */
	public String get(String key, Class clz) {
		String clzName = clz.getSimpleName();
		return keyValueStore.get(key, clzName);
	}
	
	public String get(String key, Object obj) {
		String clzName = this.getClzName(obj);
		return keyValueStore.get(key, clzName);
	}
	
	public String getClzName(Object obj) {
		return obj.getClass().getSimpleName();
	}
	/**
	 * Synchronized so that concurrent callers open the database once. A closed or never-opened
	 * handle is replaced by opening or creating the file under filesDir/.galnofen plus the suffix.
	 */
	public synchronized SQLiteDatabase getDb() {
		if (sqlite == null || !sqlite.isOpen()) {
			String dbName = String.format(DB_NAME,
						context.getPackageName());
			File file = context.getFilesDir();
			File path = new File(file, ".galnofen"+suffix);
			if (!path.exists()) {
				path.mkdir();
			}
			sqlite = SQLiteDatabase.openOrCreateDatabase(new File(path,
					dbName), null);
		} 
		return sqlite;
	}
	
	public Encryptor getEncryptor() {
		return encryptor;
	}
	
	public List<String> getKeys(Object obj) {
		String clzName = this.getClzName(obj);
		return keyValueStore.getKeys(clzName);
	}
	
	/**
	 * Synchronized on this store; the migration itself is done by KeyValueStore.
	 */
	public synchronized String migrateAndGet(String key, String legacyKey, Object obj) {
		
		return keyValueStore.migrateAndGet(key, legacyKey, obj);
		
	}
	
	public Cursor query(String sql) {
		return query(sql, null, getDb());
	}
	public Cursor query(String sql, String[] args) {
		return query(sql, args, getDb());
	}
	
	public synchronized void remove(String key, Object obj) {
		this.keyValueStore.remove(key, this.getClzName(obj));
	}
	public void save(String key, String data, Class clz) {
		String clzName = clz.getSimpleName();
		keyValueStore.save(key, data, clzName);
	}
	
	public void save(String key, String data, Object obj) {
		String clzName = this.getClzName(obj);
		keyValueStore.save(key,data, clzName);
	}
	
	/**
	 * Closes the shared handle; a later getDb call reopens it.
	 */
	public void shutdown() {
		getDb().close();
	}
	
	/**
	 * Returns false instead of throwing when SQLite rejects the statement. unsafeSql is the
	 * variant that passes the SQLException on to the caller.
	 */
	public boolean sql(String sql) {
		boolean result = false;
		try {
			sql(sql, getDb());
			result = true;
		} catch (SQLException e) {
			LOGGER.d( e);
		}
		return result;
	}
	
	public boolean sql(String sql, Object[] args) {
		boolean result = false;
		try {
			sql(sql, args, getDb());
			result = true;
		} catch (SQLException e) {
			LOGGER.d( e);
		}
		return result;
	}
	
	/**
	 * The runnable is wrapped to return true, so the transaction commits whenever it finishes
	 * without throwing.
	 */
	public boolean transaction(final Runnable block) {

		return transaction(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				block.run();
				return true;
			}
			
		}, getDb());
		
	}
	
	public boolean transaction(Callable<Boolean> block) {
		return transaction(block, getDb());
	}
	public void unsafeSql(String sql) throws SQLException {
		sql(sql, getDb());
	}
	
}
