/*
 * Persists string key-value pairs in database tables named per class, encrypting each value with
 * store.getEncryptor() before it is written and decrypting it on read. A table is created the
 * first time this instance touches it and is then remembered in existingTableNames. The public
 * get, save, remove and getKeys methods sit on private database helpers and log exceptions rather
 * than throwing them. migrateAndGet moves a value between class tables. The two private migration
 * routines move shared-preference and file-based data into the tables.
 */
package galnofen.android.impl.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import galnofen.android.Configuration;
import galnofen.android.GalnofenException;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueStore {
	/**
	 * Key is the primary key, so saving an existing key replaces its value.
	 */
	private static final String STORE_SQL_INSERT_KV = "INSERT OR REPLACE INTO %s ( key, value ) VALUES ( ? , ? );";
	private static final String STORE_SQL_SELECT_KV = "SELECT value FROM %s WHERE key = ?;";
	private static final String STORE_SQL_REMOVE_KV = "DELETE FROM %s WHERE key = ?;";
	private static final String STORE_SQL_CREATE_KV_TABLE = "CREATE TABLE IF NOT EXISTS %s ( key TEXT, value BLOB, PRIMARY KEY ( key ));";
	/**
	 * Class "Envars" gives table "EnvarsKv"; the name is formatted straight into the SQL, so cls
	 * must form a valid SQL identifier.
	 */
	private static final String DATABASE_KEY_VALUE_TABLE_NAME = "%sKv";
	
	private static final String GALNOFEN_FOLDER = "galnofen";
	private static final String GALNOFEN_STORE_FOLDER = "persistentStore";
	
	private static final String KEY_VERSION = "GalnofenStoreVersion";
	private static final String KEY_DATA = "GalnofenStoreData";
	
	private Logger LOGGER = new Logger(KeyValueStore.class, "KeyValueStore");
	private Context context;
	private Configuration configuration;
	
	private File persistStoreDir;

	/**
	 * Covers only tables created through this instance; guarded by the synchronized
	 * ensureTableExist.
	 */
	private ArrayList<String> existingTableNames = new ArrayList<String>();

	private final Store store;
	
	public KeyValueStore(Store store, GalnofenContext context) {
		this(store, context.getContext(), context.getConfiguration());
	}
	
	public KeyValueStore(Store store, Context context, Configuration configuration) {
		this.store = store;
		this.configuration = configuration;
		this.context = context;
		
		load();
	}

	/**
	 * CREATE TABLE IF NOT EXISTS keeps a repeat harmless when another instance has already created
	 * the table.
	 */
	private synchronized void ensureTableExist(String tableName) {
		if (!existingTableNames.contains(tableName)) {
			store.sql(String.format(STORE_SQL_CREATE_KV_TABLE, tableName));
			existingTableNames.add(tableName);
		}
	}

	private String getFromDb(String clsName, String key) {
		String tableName = String.format(DATABASE_KEY_VALUE_TABLE_NAME, clsName);
		ensureTableExist(tableName);
		Cursor cursor = null;
		String value = null;
		try {
			cursor = store.query(String.format(STORE_SQL_SELECT_KV, tableName), 
					new String[] { key } );
			// The primary key allows at most one matching row.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String encrypted = cursor.getString(0);
				value = store.getEncryptor().decrypt(encrypted);
			}
		} catch (SQLException e) {
			LOGGER.d(e);
			return null;
		} catch (Throwable e) {
			LOGGER.e(e);
			return null;
		} finally {
			if (cursor != null) cursor.close();
		}
		return value;
	}
	
	private boolean insertToDB(String clsName, String key, String value) {
		String tableName = String.format(DATABASE_KEY_VALUE_TABLE_NAME, clsName);
		ensureTableExist(tableName);
		String encrypted = store.getEncryptor().encrypt(value);
		// The result is whatever store.sql reports for the insert.
		return store.sql(String.format(STORE_SQL_INSERT_KV, tableName), 
				new String[] { key , encrypted } );
	}

	private void load() {
	}

	// Moves shared-preference data into the database and writes it out as encrypted store files; not called by load().
	private void migrateFromPre217() {
		try {
			String[] classes = {
				"galnofen.android.core.services.InstallationTracker",
				"galnofen.android.core.services.DeviceId",
				"galnofen.android.core.services.Envars",
				"galnofen.android.impl.plugins.VersionPlugin"
			};
			
			JSONObject jsonObj = new JSONObject();
			for (String clsName : classes) {
				try {
					String[] split = clsName.split("\\.");
					// "galnofen.android.core.services.Envars" gives "Envars", so its rows go to
					// table "EnvarsKv".
					String className = split[split.length - 1];
					SharedPreferences sharedPref = context.getSharedPreferences(clsName, Context.MODE_PRIVATE);
					if (!sharedPref.getAll().isEmpty()) {
						Iterator<String> keys = sharedPref.getAll().keySet().iterator();
						JSONObject json = new JSONObject();
						while (keys.hasNext()) {
							String key = keys.next();
							String value = sharedPref.getString(key, null);
							if (value != null) {
								insertToDB(className, key, value);
								json.put(key, value);
							}
						}
						jsonObj.put(className, json);
						// Preferences are cleared only after every key has been copied.
						sharedPref.edit().clear().commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			Iterator<String> keys = jsonObj.keys();
			while (keys.hasNext()) {
				String clsName = keys.next();
				try {
					File baseDir = context.getFilesDir();
					File galnofenFolder = new File(baseDir, GALNOFEN_FOLDER);
					persistStoreDir = new File(galnofenFolder, GALNOFEN_STORE_FOLDER);
					
					File storeFile = new File(persistStoreDir, clsName);
					FileOutputStream out = new FileOutputStream(storeFile);
					
					JSONObject json = new JSONObject();
					
					// Each file holds a JSON object with a version and the encrypted JSON of that
					// class's keys.
					String dataStr = store.getEncryptor().encrypt(jsonObj.optJSONObject(clsName).toString());
					json.put(KEY_VERSION, "1.0");
					json.put(KEY_DATA, dataStr);
					
					out.write(json.toString().getBytes());
					out.close();
				} catch (Exception e) {
					LOGGER.w(e);
				}
			}
		} catch (Exception e) {
			LOGGER.e(e);
		}
	}

	// Moves AES-encrypted store files into the database and deletes them; not called by load().
	private void migrateFromPre410() {
		try {
			File baseDir = context.getFilesDir();
			File galnofenFolder = new File(baseDir, GALNOFEN_FOLDER);
			if (galnofenFolder.exists()) {
				File persistStoreDir = new File(galnofenFolder, GALNOFEN_STORE_FOLDER);
				if (persistStoreDir.exists()) {
					String[] list = persistStoreDir.list();
					if (list.length > 0) {
						// Files from this format are decrypted with an AESEncryptor built from the
						// configured app id.
						AESEncryptor aesEncryptor = new AESEncryptor(configuration.getAppId());
						for (String file : list) {
							try {
								File toDeleteFile = new File(persistStoreDir, file);
								FileInputStream fis = new FileInputStream(toDeleteFile);
								
								byte[] data = new byte[fis.available()];
								while (fis.read(data) > 0) { }
								fis.close();
								
								String dataStr = new String(data);
								dataStr = aesEncryptor.decrypt(new JSONObject(dataStr).optString(KEY_DATA));
								
								if (dataStr != null) {
									JSONObject json = new JSONObject(dataStr);
									Iterator<String> i = json.keys();
									while (i.hasNext()) {
										String key = i.next();
										// The file name is the class name, so each key goes to
										// that class's table.
										save(key, json.getString(key), file);
									}
								}
								// Deleted after reading even when decryption returned null; other
								// failures below leave the file in place.
								toDeleteFile.delete();
							} catch (FileNotFoundException e) {
								LOGGER.w(e);
							} catch (Exception e) {
								LOGGER.w("failed to getAll file for class:%s in mode:%s", file , "AES");
							}
						}
					}
					// Each folder is deleted only once it is empty.
					if (persistStoreDir.list().length == 0) {
						persistStoreDir.delete();
					}
				}
				
				if (galnofenFolder.list().length == 0) {
					galnofenFolder.delete();
				}
			}
		} catch (GalnofenException e) {
			LOGGER.d(e);
		}
	}

	private void removeFromDB(String clsName, String key) {
		String tableName = String.format(DATABASE_KEY_VALUE_TABLE_NAME, clsName);
		ensureTableExist(tableName);
		store.sql(String.format(STORE_SQL_REMOVE_KV, tableName), 
				new String[] { key } );
	}
	
	public String get(String key, String cls) {
		return getFromDb(cls, key);
	}
	
	public List<String> getKeys(String cls) {
		List<String> result = new ArrayList<String>();
		String tableName = String.format(DATABASE_KEY_VALUE_TABLE_NAME, cls);
		ensureTableExist(tableName);
		Cursor cursor = null;
		try {
			// Column 0 is the key column from the table definition.
			cursor = store.query(String.format("select * from %s", tableName));
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// Stops once the cursor moves past the last row; an exception part way returns
					// the keys read so far.
					if (cursor.isAfterLast()) break;
					String key = cursor.getString(0);
					result.add(key);
					cursor.moveToNext();
				} while (true);
			}
		} catch (Exception e) {
			LOGGER.d(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}
	
	/**
	 * Moves a value from the cls table to the table named after obj's simple class name; the
	 * original entry is removed only after the save succeeds.
	 */
	public String migrateAndGet(String key, String cls, Object obj) {
		String val = getFromDb(cls, key);
		if (val != null) {
			// obj of class Envars sends the value to table "EnvarsKv", whatever cls is.
			String toClsName = obj.getClass().getSimpleName();
			if (!save(key, val, toClsName)) {
				return val;
			}
			// remove afterwards
			remove(key, cls);
		}
		return val;
	}
	
	public void remove(String key, String cls) {
		// Failures are logged as warnings and not reported to the caller.
		try {
			removeFromDB(cls, key);
		} catch (Exception e) {
			LOGGER.w(e);
		}
	}
	
	public boolean save(String key, String value, String cls) {
		try {
			// False when the insert reports failure or throws.
			return insertToDB(cls, key, value);
		} catch (Exception e) {
			LOGGER.w(e);
			return false;
		}
	}
}
