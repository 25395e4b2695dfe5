/*
 * Keeps apps in a local SQL table keyed by app id, so they can be read back when the device is
 * offline. Each app is serialized to JSON through the serializer manager, turned into UTF-8 bytes,
 * encrypted with the store's encryptor and saved as a blob, and getApp reverses those steps. The
 * constructor creates the table, so it exists before either method runs. Errors while encoding,
 * decoding or writing are logged rather than thrown, and a failed lookup returns null.
 */
package galnofen.android.impl.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import galnofen.android.App;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class AppPersistentStore
{
    private static final String           TABLE                               = "App";
    /**
     * The id primary key lets the INSERT OR REPLACE below overwrite the row of an app already
     * stored instead of adding a second one.
     */
    private static final String           SQL_CREATE_APP_TABLE                = "CREATE TABLE IF NOT EXISTS " + TABLE
                                                                                  + "(id text not null, data blob, PRIMARY KEY (id));";

    private static final String           SQL_INSERT_APP_TABLE                = "INSERT OR REPLACE INTO " + TABLE
                                                                                  + "(id, data) VALUES ( ? , ? );";

    /**
     * The id is placed by String.format inside a quoted literal, so an id such as o'k must arrive
     * already doubled as o''k.
     */
    private static final String           SQL_QUERY_APP_TABLE_WITH_APPID         = "SELECT data FROM " + TABLE
                                                                                  + " WHERE id = '%s';";

    private static final String           UTF8                                = "UTF-8";

    private static final Logger           LOGGER                              = new Logger(AppPersistentStore.class);

    private final SerializerManager serializerManager;
    private final Store             store;


    public AppPersistentStore(SerializerManager serializer, Store store)
    {
        this.serializerManager = serializer;
        this.store = store;
        this.store.sql(SQL_CREATE_APP_TABLE);
    }


    public App getApp(String appId)
    {
        // Escape single quotes so the id cannot break out of the SQL literal
        String escapedAppId = appId == null ? null : appId.replace("'", "''");
        Cursor cursor = store.query(String.format(SQL_QUERY_APP_TABLE_WITH_APPID, escapedAppId));
        App result = null;

        // Reads a row only when exactly one matches. The cursor is closed on both paths.
        if (cursor.moveToFirst() && cursor.getCount() == 1)
            try
            {
                byte[] encrypted = cursor.getBlob(cursor.getColumnIndex("data"));
                byte[] decrypted = store.getEncryptor().decrypt(encrypted);
                String json = new String(decrypted, UTF8);
                result = serializerManager.deserialize(App.class, new JSONObject(json));
            }
            catch (Exception e)
            {
                LOGGER.d(e);
            }
            finally
            {
                cursor.close();
            }
        else
            cursor.close();

        return result;
    }


    public void upsertApp(App app)
    {
        // The statement is compiled outside the try, so a compile failure reaches the caller; once
        // compiled it is closed in finally on every path.
        SQLiteStatement st = store.getDb().compileStatement(SQL_INSERT_APP_TABLE);

        try
        {
            JSONObject appData = serializerManager.serialize(App.class, app);
            byte[] encrypted = store.getEncryptor().encrypt(appData.toString().getBytes(UTF8));

            // Parameters are bound by 1-based position, matching the (id, data) column order of
            // the insert.
            st.bindString(1, app.getAppId());
            st.bindBlob(2, encrypted);
            st.executeInsert();
        }
        catch (Exception e)
        {
            LOGGER.d(e);
        }
        finally
        {
            st.close();
        }

    }
}
