/*
 * Stores messaging data in a local database through Store. A message table holds each message as
 * encrypted JSON plus plain, indexed columns for type, reference, conversation, timestamps and
 * source and target addresses. A callback table records marks per member or per install, an
 * exception table holds serialized outbox exceptions, and sync tokens live in a MessageSyncToken
 * table keyed by user type and id. The constructor checks the version, then creates the tables and
 * indexes and deletes marks and exceptions whose id has no message row. Reads decrypt the msg
 * column and rebuild MessagingData; a row that fails to decrypt or parse is logged and skipped.
 * findRequiredCallbackMessages, markCallback and isCallbackMarkedDone share the callback table to
 * decide which messages still need a callback.
 */
package galnofen.android.messaging.impl;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import galnofen.android.GalnofenException;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.impl.services.Encryptor;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingStore {

	public static final String MESSAGE_TABLE = "MessagingData";

	public static final String CALLBACKED_TABLE = "MessagingCallback";

	public static final String OUTBOX_EXCEPTION_TABLE = "MessagingException";

	private static final Logger LOGGER = new Logger(MessagingStore.class);

	/**
	 * Compared with the value saved under the "VERSION" key; a mismatch only logs and overwrites
	 * the saved value, and no rows are migrated.
	 */
	private static final String VERSION = "1.0";

	private static final String SQL_DELETE_SYNCTOKEN_BY_ID = "delete from MessageSyncToken where id = ?;";

	private static final String SQL_INSERT_SYNCTOKEN = "insert or replace into MessageSyncToken (id, synctoken) VALUES ( ? , ? );";

	private final Store store;

	private final SerializerManager serializerManager;

	/**
	 * checkVersion runs before repopulateData, so the saved version is refreshed even if table
	 * creation then fails.
	 */
	public MessagingStore(Store store, SerializerManager serializerManager) {
		this.store = store;
		this.serializerManager = serializerManager;
		checkVersion();
		repopulateData();
	}

	/**
	 * String.valueOf turns a null into the text "null", so null is matched as the quoted literal
	 * 'null' and not as SQL NULL; sqlEscapeString wraps the value in single quotes and doubles any
	 * quotes inside it, e.g. O'Neil becomes 'O''Neil'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns only the first matching row, or null when either argument is null, no row matches,
	 * or decryption or parsing fails; columnName goes into the SQL unquoted, so it must be a real
	 * column such as "id" or "rid".
	 */
	private MessagingData getMessageDataByColumn(String columnName, String value) {
		if (value == null || columnName == null)
			return null;

		Cursor cursor = store.query(String.format("SELECT msg FROM %s WHERE %s = %s", MESSAGE_TABLE, columnName,
				quote(value)));
		MessagingData data = null;

		if (cursor.getCount() != 0) {
			cursor.moveToFirst();

			try {
				JSONObject json = new JSONObject(store.getEncryptor().decrypt(
						cursor.getString(cursor.getColumnIndex("msg"))));
				data = new MessagingData(json);
			} catch (Exception e) {
				LOGGER.e(e);
			}
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
		return data;
	}

	private void repopulateData() {
		// Every statement uses IF NOT EXISTS or deletes orphans, so running this on each
		// construction inside one transaction leaves existing data in place and drops only marks
		// and exceptions whose message row is gone.
		store.transaction(new Runnable() {
			@Override
			public void run() {
				// create the messaging data table
				store.unsafeSql("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE + " ("
                        + " id TEXT PRIMARY KEY,"
						+ " rid TEXT,"
						+ " msg BLOB NOT NULL,"
						+ " ty TEXT NOT NULL,"
						+ " createTs LONG NOT NULL,"
						+ " expiryTs LONG,"
                        + " conv TEXT,"
						+ " srcTy TEXT NOT NULL,"
						+ " srcId TEXT NOT NULL,"
						+ " tgtTy TEXT NOT NULL,"
						+ " tgtId TEXT NOT NULL,"
						+ " dataTy TEXT NOT NULL"
				+ ");");

				// create indexes for the messaging data table
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDataOid ON " + MESSAGE_TABLE + " (rid);");
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDataType ON " + MESSAGE_TABLE + " (ty);");
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDataConv ON " + MESSAGE_TABLE + " (conv);");
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDataCreateTs ON " + MESSAGE_TABLE + " (createTs);");
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDataExpiryTs ON " + MESSAGE_TABLE + " (expiryTs);");
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDataSrcTy ON " + MESSAGE_TABLE + " (srcTy);");
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDataSrcId ON " + MESSAGE_TABLE + " (srcId);");
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDataTgtTy ON " + MESSAGE_TABLE + " (tgtTy);");
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDataTgtId ON " + MESSAGE_TABLE + " (tgtId);");
				store.unsafeSql("CREATE INDEX IF NOT EXISTS indexMessagingDatadataTy ON " + MESSAGE_TABLE + " (dataTy);");

                // create the messaging data callback table.
                store.unsafeSql("CREATE TABLE IF NOT EXISTS " + CALLBACKED_TABLE + " ("
                                + " id TEXT PRIMARY KEY,"
                                + "markTy TEXT NOT NULL,"
                                + "markId TEXT NOT NULL"
                        + ");");

                // Make sure all ids in CallbackedTable is also in MessagingData table
                store.sql("DELETE FROM "+ CALLBACKED_TABLE +" WHERE "+CALLBACKED_TABLE+".id NOT IN (SELECT "+MESSAGE_TABLE+".id FROM "+MESSAGE_TABLE+");");

                // create the outbox exceptions table
                store.unsafeSql("CREATE TABLE IF NOT EXISTS " + OUTBOX_EXCEPTION_TABLE + " ("
                                + " id TEXT PRIMARY KEY,"
                                + "ex TEXT NOT NULL"
                        + ");");

                // Make sure all ids in Outbox exception table is also in MessagingData table
                store.sql("DELETE FROM "+ OUTBOX_EXCEPTION_TABLE +" WHERE "+OUTBOX_EXCEPTION_TABLE+".id NOT IN (SELECT "+MESSAGE_TABLE+".id FROM "+MESSAGE_TABLE+");");
			}
		});
	}

	/**
	 * Builds the column list and one placeholder per entry in the map's insertion order, which is
	 * the same order values().toArray() binds them; e.g. {id, ty} gives "INSERT OR REPLACE INTO T
	 * (id, ty) VALUES (?, ?);". The replaceAll calls strip the trailing ", ", and OR REPLACE
	 * overwrites any row with the same primary key.
	 */
	protected static boolean runInsertSQL(Store store, String tableName, LinkedHashMap<String, Object> values) {
		String colNames = "";
		String qs = "";
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			String key = entry.getKey();

			colNames = colNames + key + ", ";
			qs = qs + "?, ";
		}

		return store.sql(String.format("INSERT OR REPLACE INTO %s (%s) VALUES (%s);", tableName,
				colNames.replaceAll(", $", ""), qs.replaceAll(", $", "")), values.values().toArray());
	}

	/**
	 * The delete and the insert run inside the Callable so that store.transaction applies them
	 * together, and a reader never sees the token missing between them.
	 */
	private Callable<Boolean> sqlReplaceSyncToken(final String userIdType, final String userId, final JSONObject jsonSyncToken) {
        
        return new Callable<Boolean>() {
            
            @Override
            public Boolean call() throws Exception {
            	String id = createSyncTokenKey(userIdType, userId);
                store.sql(SQL_DELETE_SYNCTOKEN_BY_ID, new String[]{id});
                store.sql(SQL_INSERT_SYNCTOKEN, new String[]{id,jsonSyncToken.toString()});
                return true;
            }
        };
    }

	private void versionUpdate(String from, String to) {
		LOGGER.d("VERSION UPDATE from " + from + " to " + to);
	}

	/**
	 * Any failure while reading or saving the version is logged, not thrown, so construction
	 * continues.
	 */
	public void checkVersion() {
		try {
			String storedVersion = store.get("VERSION", this);

			if (storedVersion == null || !storedVersion.equals(VERSION)) {
				versionUpdate(storedVersion, VERSION);

				store.save("VERSION", VERSION, this);
			}
		} catch (Exception e) {
			LOGGER.e(e);
		}
	}

	/**
	 * E.g. type "m" and id "abc" give the key "m-abc-syncToken"; this key is the id column of
	 * MessageSyncToken.
	 */
	protected String createSyncTokenKey(String userIdType, String userId) {
		
		return userIdType + "-" + userId + "-syncToken";
	}

	/**
	 * SQL comparison with NULL is never true, so rows with no expiryTs are kept; marks of deleted
	 * messages are removed by the orphan cleanup that runs at construction.
	 */
	protected void deleteExpiredMessages() {
		try {
			store.sql("DELETE FROM " + MESSAGE_TABLE + " WHERE expiryTs < " + System.currentTimeMillis() + ";");
		} catch (Exception e) {
			LOGGER.e(e);
		}
	}

	/**
	 * Removes the message row and its callback marks; failures are logged and not thrown.
	 */
	public void deleteMessageData(String messageId) {
		try {
			String escapedMessageId = DatabaseUtils.sqlEscapeString(messageId);
			store.sql("DELETE FROM " + MESSAGE_TABLE + " WHERE id = " + escapedMessageId + ";");
			store.sql("DELETE FROM " + CALLBACKED_TABLE + " WHERE id = " + escapedMessageId + ";");
		} catch (Exception e) {
			LOGGER.e(e);
		}
	}

    /**
     * Unlike most writers here, this one binds the id as a parameter and lets failures reach the
     * caller.
     */
    void deleteOutboxException(String outboxId) {
        store.sql("DELETE FROM " + OUTBOX_EXCEPTION_TABLE + " WHERE id = ?;", new String[]{outboxId});
    }

	/**
	 * Selects messages of the given type whose source or target is this install, the current
	 * member or one of the member's communities, and which carry no mark by this member or
	 * install. Inside each address clause AND binds tighter than OR, so it reads (source match) OR
	 * (target match), and the clauses are joined by OR inside one pair of parentheses.
	 */
	public MessagingDataListenableIterator findRequiredCallbackMessages(String type,
			MessagingEventContext messagingEventContext, int chunk,
			CompleteListener<ArrayList<MessagingData>, MessagingDataListenableIterator> completeListener) {
		String installId = messagingEventContext.getInstallId();
		String memberId = messagingEventContext.getCurrentMemberId();
		ArrayList<String> communityIds = messagingEventContext.getCurrentMemberCommunityIds();
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		for (String cId : communityIds) {
			sb.append(quote(cId)).append(',');
		}
		// E.g. ids a and b build "('a','b'," and the last comma becomes ")", giving "('a','b')";
		// an empty list leaves "(" but the community clause is then not used.
		String communityIdsStr = sb.toString().replaceAll(",$", ")");

		String addressInstallToUs = installId == null ? null
                : "m.srcTy = \"i\" AND m.srcId = " + quote(installId) + " OR m.tgtTy = \"i\" AND m.tgtId = " + quote(installId);
		String addressMemberToUs = memberId == null ? null
                : "m.srcTy = \"m\" AND m.srcId = " + quote(memberId) + " OR m.tgtTy = \"m\" AND m.tgtId = " + quote(memberId);
		String addressCommunityToUs = communityIds.isEmpty() ? null
                : "m.srcTy = \"k\" AND m.srcId IN " + communityIdsStr + " OR m.tgtTy = \"k\" AND m.tgtId IN " + communityIdsStr;

		List<String> states = new ArrayList<String>(3);
		if (addressInstallToUs != null) {
			states.add(addressInstallToUs);
		}
		if (addressMemberToUs != null) {
			states.add(addressMemberToUs);
		}
		if (addressCommunityToUs != null) {
			states.add(addressCommunityToUs);
		}

		// A null member or install id is quoted as the literal 'null', which can only match a mark
		// stored with that text.
		String preMarkedClause = "NOT EXISTS (SELECT * FROM " + CALLBACKED_TABLE + " AS c "
                + "WHERE m.id = c.id AND (c.markTy = \"m\" AND markId = " + quote(memberId)
                + " OR c.markTy = \"i\" AND markId = " + quote(installId) + "))";

		String query = "SELECT m.msg FROM " + MESSAGE_TABLE + " AS m WHERE m.ty = " + quote(type) + " AND ("
                + TextUtils.join(" OR ", states) + ") AND " + preMarkedClause;

		Cursor queryCursor = store.query(query);
		// A chunk of zero or less is clamped to 1 so that each next() reads at least one row.
		return new MessagingDataListenableIterator(queryCursor, store.getEncryptor(),
                chunk > 0 ? chunk : 1, completeListener);
	}

	public MessagingData getAcknowledgmentDataUsingReferenceMessageId(String referenceMessageId) {
		return getMessageDataByColumn("rid", referenceMessageId);
	}

	/**
	 * Runs the compiled query and decodes every row; moveToNext sits in finally so a row that
	 * fails to decode is skipped without stalling the loop, while a failing query is thrown.
	 */
	public ArrayList<MessagingData> getMessageData(MessageQuery messageQuery) throws Exception {
		Cursor cursor = getStore().query(messageQuery.compileToSql());
		cursor.moveToFirst();
		ArrayList<MessagingData> result = new ArrayList<MessagingData>();
		for (int i = 0; i < cursor.getCount(); ++i) {
			try {
				JSONObject json = new JSONObject(store.getEncryptor().decrypt(
						cursor.getString(cursor.getColumnIndex("msg"))));
				result.add(new MessagingData(json));
			} catch (Exception e) {
				LOGGER.e(e);
			} finally {
				cursor.moveToNext();
			}
		}
		cursor.close();
		return result;
	}

	public MessagingData getMessageData(String messageId) {
		return getMessageDataByColumn("id", messageId);
	}

	/**
	 * Returns the deserialized exception, or null when no row exists or reading or deserializing
	 * fails; failures are logged as warnings.
	 */
	GalnofenException getOutboxException(String outboxId) {
		try {
			Cursor cursor = store.query(String.format("SELECT ex FROM %s WHERE id = %s",
					OUTBOX_EXCEPTION_TABLE, quote(outboxId)));
			// Both the hit path and the miss path close the cursor.
			if (cursor.moveToFirst()) {
				try {
					JSONObject jsonEx = new JSONObject(cursor.getString(0));
					return serializerManager.deserialize(GalnofenException.class, jsonEx);
				} finally {
					cursor.close();
				}
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			LOGGER.w("Fail to get outbox exception", e);
		}
		return null;
	}

	public Store getStore() {
		return store;
	}

	/**
	 * Returns the stored token parsed as JSON, or null when no row matches; a stored value that is
	 * not valid JSON throws JSONException.
	 */
	public JSONObject getSyncToken(String userIdType, String userId) throws JSONException {
		Cursor cursor = null;
		String jsonSyncToken = null;
		
		String id = createSyncTokenKey(userIdType, userId);
		try {
			cursor = store.query(String.format(
					"select synctoken from MessageSyncToken where id = %s", quote(id)));
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				jsonSyncToken = cursor.getString(0);
			} else {
				if (cursor != null) {
					cursor.close();
				}
				cursor = store.query(String.format("select synctoken from MessageSyncToken where id = %s",
						quote(id)));
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					jsonSyncToken = cursor.getString(0);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonSyncToken != null ? new JSONObject(jsonSyncToken) : null;
	}

    /**
     * Parameters are bound; String.valueOf turns null ids into "null", so a missing member or
     * install id matches no real mark.
     */
    boolean isCallbackMarkedDone(MessagingData data, MessagingEventContext messagingEventContext) {
    	String id = data.getMessageId();
        // A mark by the current member or by this install counts, as markCallback marks member and
        // community targets per member and every other target per install.
        Cursor queryCursor = store.query(String.format("SELECT id from %s WHERE id = ? AND (markTy = 'm' AND markId = ? OR markTy = 'i' AND markId = ?);", CALLBACKED_TABLE),
                new String[] { String.valueOf(id), String.valueOf(messagingEventContext.getCurrentMemberId()), String.valueOf(messagingEventContext.getInstallId()) });
        boolean callbacked = queryCursor.getCount() > 0;
        queryCursor.close();
        return callbacked;
    }

	/**
	 * True when no other message shares this conversation id; the message's own id is excluded, so
	 * the answer is the same whether or not it is already stored.
	 */
	public boolean isNewConversation(MessagingData messagingData) {
        Cursor conversationCursor = store.query(String.format("SELECT id from %s WHERE conv = %s AND id != %s", MESSAGE_TABLE,
                quote(messagingData.getConversationId()), quote(messagingData.getMessageId())));
        boolean result = conversationCursor.getCount() == 0;
		conversationCursor.close();
		return result;
	}

    /**
     * Source marking: a member source is marked only when it is the current member, otherwise
     * nothing is written; any other source type is marked per install. Target marking: member and
     * community targets are marked per current member, and others per install. E.g. a community
     * target with no current member gives a null markId, so no row is written.
     */
    public void markCallback(MessagingData data, MessagingEventContext messagingEventContext, boolean sourceMarking) {
		String id = data.getMessageId();
		String markId = null;
		String markType = null;
		if (sourceMarking) {
			switch (data.getSrcAddressData().getType()) {
			case Member:
				if (data.getSrcAddressData().getMemberId().equals(messagingEventContext.getCurrentMemberId())) {
					markId = messagingEventContext.getCurrentMemberId();
					markType = "m";
				}
				break;
			default:
				markId = messagingEventContext.getInstallId();
				markType = "i";
			}
		} else {
			switch (data.getTgtAddressData().getType()) {
			case Member:
			case Community:
				markId = messagingEventContext.getCurrentMemberId();
				markType = "m";
				break;
			default:
				markId = messagingEventContext.getInstallId();
				markType = "i";
			}
		}
		// only mark the message if we know who to mark
		if (markId != null) {
			String query = String.format("INSERT OR REPLACE INTO %s (id, markTy, markId) VALUES (?, ?, ?);",
                    CALLBACKED_TABLE);
			store.sql(query, new String[]{id, markType, markId});
		}
	}

	/**
	 * Checks by message id alone; the stored contents are not compared.
	 */
	boolean messageExists(MessagingData data) {
		Cursor c = store.query(String.format("SELECT id from %s WHERE id = %s;", MESSAGE_TABLE, quote(data.getMessageId())));
		boolean result = c.getCount() > 0;
		c.close();
		return result;
	}

	/**
	 * The map's insertion order fixes the column order of the insert; msg holds the encrypted
	 * JSON, while the other columns stay plain so queries can filter on them, and dataTy is "a"
	 * for acknowledgments and "m" otherwise. Failures are logged, not thrown.
	 */
	protected void storeMessageData(MessagingData data) {
		try {
			LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
			values.put("id", data.getMessageId());
			values.put("rid", data.getReferencedMessageId());
			values.put("msg", store.getEncryptor().encrypt(data.toJson().toString()));
			values.put("ty", data.getType());
			values.put("createTs", data.getCreationTs());
			values.put("expiryTs", data.getExpiryTs());
            values.put("conv", data.getConversationId());
			values.put("srcTy", data.getSrcAddressData().getTypeString());
			values.put("srcId", data.getSrcAddressData().getAddressId());
			values.put("tgtTy", data.getTgtAddressData().getTypeString());
			values.put("tgtId", data.getTgtAddressData().getAddressId());
			values.put("dataTy", data.isAcknowledgment() ? "a" : "m");
			MessagingStore.runInsertSQL(this.store, MessagingStore.MESSAGE_TABLE, values);
		} catch (Exception e) {
			LOGGER.e("Fail to handle history", e);
		}
	}

	/**
	 * Stores the exception in serialized form, replacing any earlier one for the same outbox id;
	 * failures are logged as warnings.
	 */
	void storeOutboxException(String outboxId, GalnofenException galnofenException) {
		try {
			String query = String.format("INSERT OR REPLACE INTO %s (id, ex) VALUES (?, ?);",
                    OUTBOX_EXCEPTION_TABLE);
			store.sql(query, new String[]{outboxId,
					serializerManager.serialize(GalnofenException.class, galnofenException).toString()});
		} catch (Exception e) {
			LOGGER.w("Fail to store outbox exception", e);
		}
	}

	/**
	 * synchronized orders concurrent token updates made through this instance, and each
	 * delete-then-insert pair runs as one transaction.
	 */
	protected synchronized void updateSyncToken(String userIdType, String userId, JSONObject jsonSyncToken) {
		store.transaction(sqlReplaceSyncToken(userIdType, userId, jsonSyncToken));
	}

	/**
	 * Pages through a cursor whose first column is the encrypted msg. Each next() moves up to
	 * chunk rows, hands a non-empty batch to the listener, and closes the cursor once it passes
	 * the last row. hasNext stays true until then, so with 4 rows and chunk 2 the calls return 2,
	 * 2 and then an empty list with no listener call.
	 */
	protected class MessagingDataListenableIterator implements Iterator<ArrayList<MessagingData>> {

		private final Cursor cursor;

		private final Encryptor encryptor;

		private final int chunk;

		private final CompleteListener<ArrayList<MessagingData>, MessagingDataListenableIterator> listener;

		private MessagingDataListenableIterator(Cursor cursor, Encryptor encryptor,
				int chunk,
				CompleteListener<ArrayList<MessagingData>, MessagingDataListenableIterator> listener) {
			this.chunk = chunk;
			this.cursor = cursor;
			this.encryptor = encryptor;
			this.listener = listener;
		}

		@Override
		public boolean hasNext() {
			// A fresh cursor sits before the first row, so the first call returns true even when
			// the query found nothing.
			return !cursor.isAfterLast();
		}

		@Override
		public ArrayList<MessagingData> next() {
			ArrayList<MessagingData> list = new ArrayList<MessagingData>();
			// moveToNext returning false leaves the cursor after the last row, which the close
			// check below relies on.
			for (int i = 0; i < chunk && cursor.moveToNext(); i++) {
				try {
					JSONObject json = new JSONObject(encryptor.decrypt(cursor.getString(0)));
					MessagingData data = new MessagingData(json);
					list.add(data);
				} catch (Exception e) {
					LOGGER.d(e);
				}
			}
			if (list.size() > 0) {
				listener.onComplete(list, this);
			}
			if (cursor.isAfterLast() && !cursor.isClosed()) {
				cursor.close();
			}
			return list;
		}

		@Override
		public void remove() {
			
		}
	}
}
