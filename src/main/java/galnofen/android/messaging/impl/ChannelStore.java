package galnofen.android.messaging.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.impl.services.Store;
import galnofen.android.messaging.Channel;

import org.json.JSONObject;

/**
 * Store system for caching Channels.
 */
public class ChannelStore {
    private static final String UTF8 = "UTF-8";

    /**
     * SQL statement to create a table with the channel info.
     */
    private static final String SQL_CREATE_CHANNEL_TABLE = "CREATE TABLE IF NOT EXISTS MessagingChannel(id text not null, data blob, creats BIGINT, PRIMARY KEY (id));";

    private static final String TABLE_CHANNEL = "MessagingChannel";

    private static final String SQL_INSERT_CHANNEL = "INSERT OR REPLACE INTO " + TABLE_CHANNEL + "(id, data, creats) VALUES"+
            " ( ? , ? , ? );";

    private static final String SQL_DELETE_EXPIRED_WITH_CHANNEL = "DELETE FROM " + TABLE_CHANNEL + " WHERE creats > ?;";

    /**
     * The id is inlined with String.format rather than bound as a parameter, so every caller must
     * escape quotes in it first.
     */
    private static final String SQL_QUERY_CHANNEL_WITH_CHANNELID = "SELECT data FROM " + TABLE_CHANNEL + " WHERE id = '%s';";

    private static final String SQL_QUERY_CHANNEL_WITH_CHANNELID_NOT_EXPIRED = "SELECT data FROM " + TABLE_CHANNEL + " WHERE id = '%s' AND creats > ?;";

    private final SerializerManager serializerManager;

    private final Store store;

    /**
     * Constructor.
     * 
     * @param serializerManager
     *            The serializer manager.
     * @param db
     *            The store.
     */
    public ChannelStore(SerializerManager serializerManager, Store db) {
        this.serializerManager = serializerManager;
        this.store = db;

        // - Create tables.
        db.sql(SQL_CREATE_CHANNEL_TABLE);
    }

    /**
     * <p>
     * Retrieve the channel from store.
     * </p>
     * 
     * @param channelId
     *            Channel to query from.
     * @return Channel matching the channelId. Or <code>null</code>.
     */
    public Channel getChannel(String channelId) {
        Channel channel = null;

        // Escape quotes so the id cannot break out of the SQL literal.
        String escapedChannelId = channelId == null ? null : channelId.replace("'", "''");
        // Doubling single quotes keeps the id inside the SQL string literal, so an id such as o'k
        // becomes o''k. A null id formats as the text "null".
        Cursor cursor = store.query(String.format(SQL_QUERY_CHANNEL_WITH_CHANNELID, escapedChannelId));

        // Because id is the primary key, at most one row can match. When no row matches, the
        // cursor is closed in the else branch.
        if (cursor.moveToFirst() && cursor.getCount() == 1) {
            try {
                byte[] channelData = store.getEncryptor().decrypt(cursor.getBlob(cursor.getColumnIndex("data")));
                String channelJson = new String(channelData, UTF8);

                // Any failure to decrypt, decode or parse yields null, exactly as if the channel
                // were not cached.
                channel = serializerManager.deserialize(Channel.class, new JSONObject(channelJson));
            }
            catch (Exception e) {
                // do nothing.
            }
            finally {
                cursor.close();
            }
        }
        else {
            cursor.close();
        }

        return channel;
    }

    /**
     * Add or replace a channel in the cache.
     * 
     * @param channel
     *            Channel to be added.
     */
    public void upsertChannel(Channel channel) {
        // INSERT OR REPLACE keyed on id means that saving the same channel again overwrites the
        // earlier row and refreshes its timestamp.
        SQLiteStatement statement = store.getDb().compileStatement(SQL_INSERT_CHANNEL);

        try {
            // - Cache a new channel.
            byte[] channelData = store.getEncryptor()
                    .encrypt(serializerManager.serialize(Channel.class, channel).toString().getBytes(UTF8));

            statement.bindString(1, channel.getChannelId());
            statement.bindBlob(2, channelData);
            // creats holds the write time in epoch milliseconds.
            statement.bindLong(3, System.currentTimeMillis());

            statement.executeInsert();
        }
        catch (Exception e) {
            // Ignore this error.
        }
        finally {
            // The statement is closed even when encryption or the insert fails. Failures are not
            // reported, so a failed write only means a later cache miss.
            statement.close();
        }
    }
}
