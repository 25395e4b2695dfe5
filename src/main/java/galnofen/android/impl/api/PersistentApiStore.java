/*
 * Stores API requests in the SQLite table PersistentApi through the Store, encrypting the header
 * and params as UTF-8 JSON blobs. save inserts or replaces a row by request id, and remove deletes
 * a row by id. getAll turns every row back into a request marked persistent, with resume timing
 * added to its header. The constructor runs setup, which creates the table and compiles the two
 * reusable statements that save and remove depend on.
 */
package galnofen.android.impl.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.nio.charset.Charset;
import java.util.ArrayList;

import galnofen.android.impl.services.Encryptor;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PersistentApiStore {

    /**
     * These strings are the values written to the reqTy column; a stored value that matches none
     * of them reads back as Default.
     */
    private static final String API_REQEUST_TYPE_DISCARDABLE = "DISCARDABLE";
    private static final String API_REQEUST_TYPE_INIT = "INIT";
    private static final String API_REQEUST_TYPE_DEFAULT = "DEFAULT";
    private static final Logger LOGGER = new Logger(PersistentApiStore.class, "API.PERSISTENT");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final ArrayList<String> apiRequests;
    private final Store store;
    private final Encryptor encryptor;
    /**
     * Each statement is compiled once in setup and reused. Their bindings are shared state, so
     * save and remove are synchronized and clear the bindings before binding new values.
     */
    private SQLiteStatement insertStatement;
    private SQLiteStatement deleteStatement;

    public PersistentApiStore(Store store, Encryptor encryptor) {
        this.store = store;
        this.apiRequests = new ArrayList<String>();
        this.encryptor = encryptor;
        setup();
    }

    private ApiRequest.ApiRequestType apiRequestTypeFromString(String requestType) {

        if (requestType.equals(API_REQEUST_TYPE_DISCARDABLE)) {
            return ApiRequest.ApiRequestType.Discardable;
        } else if (requestType.equals(API_REQEUST_TYPE_INIT)) {
            return ApiRequest.ApiRequestType.Init;
        } else {
            return ApiRequest.ApiRequestType.Default;
        }

    }

    /**
     * Default, and any other enum value, maps to "DEFAULT", so every type round-trips through the
     * column.
     */
    private String apiRequestTypeToString(ApiRequest.ApiRequestType type) {
        String requestType = null;
        switch (type) {
            case Discardable:
                requestType = API_REQEUST_TYPE_DISCARDABLE;
                break;
            case Init:
                requestType = API_REQEUST_TYPE_INIT;
                break;
            default:
                requestType = API_REQEUST_TYPE_DEFAULT;
                break;
        }
        return requestType;
    }

    private ApiRequest parse(Cursor cursor) throws IllegalArgumentException, JSONException {

        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing; getAll
        // catches this and skips the row.
        String apiId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        String apiMethod = cursor.getString(cursor.getColumnIndexOrThrow("method"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("reqTy"));

        ApiRequest.ApiRequestType requestType = apiRequestTypeFromString(type);

        // Decoding reverses save: decrypt the blob, decode it as UTF-8 and parse the JSON; text
        // that is not valid JSON throws JSONException.
        JSONObject header = new JSONObject(new String(this.encryptor.decrypt(cursor.getBlob(cursor.getColumnIndexOrThrow("header"))), UTF8));
        JSONObject params = new JSONObject(new String(this.encryptor.decrypt(cursor.getBlob(cursor.getColumnIndexOrThrow("params"))), UTF8));
        long createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
        // The header gains a "resume" object: creats is the row's ts, the time it was last saved,
        // and curts is the time it was loaded. A row saved at 1000 and loaded at 5000 gives creats
        // 1000 and curts 5000.
        JSONObject resume = new JSONObject();
        resume.put("creats", createdAt);
        resume.put("curts", System.currentTimeMillis());
        header.put("resume", resume);

        ApiPayload payload = new ApiPayload();
        payload.setApiId(apiId);
        payload.setApiHeader(new ApiHeader(header));
        payload.setApiMethod(apiMethod);
        payload.setApiParams(new ApiParams(params));

        ApiRequest request = new ApiRequest();
        request.setPersistent(true);
        request.setType(requestType);
        request.setApiPayload(payload);
        return request;
    }

    public ArrayList<ApiRequest> getAll() {
        // The query has no ORDER BY, so rows come back in an order that SQLite does not guarantee.
        Cursor cursor = store.query("SELECT * from PersistentApi");
        ArrayList<ApiRequest> payloads = new ArrayList<ApiRequest>();
        // A row that cannot be decrypted or parsed is logged and skipped, so one bad row does not
        // block the others; it stays in the table.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            try {
                payloads.add(parse(cursor));
            } catch (Exception ex) {
                LOGGER.e(ex);
            }
        }
        cursor.close();
        return payloads;
    }

    /**
     * An id with no matching row deletes nothing and raises no error.
     */
    public synchronized void remove(String apiRequestId) {
        LOGGER.d("DELETE " + apiRequestId);
        this.deleteStatement.clearBindings();
        this.deleteStatement.bindString(1, apiRequestId);
        LOGGER.d("Executing " + this.deleteStatement.toString());
        this.deleteStatement.execute();
    }

    public synchronized void remove(ApiPayload payload) {
        remove(payload.getApiId());
    }

    /**
     * INSERT OR REPLACE keys on id, so saving the same id again overwrites the row and resets its
     * ts. The return value is the SQLite row id, or -1 if the insert fails.
     */
    public synchronized long save(ApiRequest apiRequest) throws IllegalArgumentException {
        if (apiRequest == null) {
            throw new IllegalArgumentException("api request null");
        }

        this.insertStatement.clearBindings();

        String apiRequestId = apiRequest.getApiPayload().getApiId();
        String apiRequestType = apiRequestTypeToString(apiRequest.getType());
        String apiRequestMethod = apiRequest.getApiPayload().getApiMethod();
        byte[] apiRequestHeader = this.encryptor.encrypt(apiRequest.getApiPayload().getApiHeader().toJson().toString().getBytes(UTF8));
        byte[] apiRequestParams = this.encryptor.encrypt(apiRequest.getApiPayload().getApiParams().getParams().toString().getBytes(UTF8));
        // ts records when the row was saved, not when the request was first made, so getAll
        // reports the time of the latest save.
        long apiRequestTimestamp = System.currentTimeMillis();

        // Bind positions follow the column list in the INSERT: id, method, reqTy, header, params,
        // ts.
        this.insertStatement.bindString(1, apiRequestId);
        this.insertStatement.bindString(2, apiRequestMethod);
        this.insertStatement.bindString(3, apiRequestType);
        this.insertStatement.bindBlob(4, apiRequestHeader);
        this.insertStatement.bindBlob(5, apiRequestParams);
        this.insertStatement.bindLong(6, apiRequestTimestamp);

        LOGGER.d("Executing " + this.insertStatement.toString());

        return this.insertStatement.executeInsert();
    }

    public void setup() {
        // id is the primary key, and the IF NOT EXISTS clauses let setup run again against an
        // existing database without error.
        this.store.sql("CREATE TABLE IF NOT EXISTS PersistentApi ( id TEXT, method TEXT, reqTy TEXT, header BLOB, params BLOB, ts INTEGER, PRIMARY KEY ( id ));");
        this.store.sql("CREATE INDEX IF NOT EXISTS indexPersistentApiMethod ON PersistentApi (method);");
        this.store.sql("CREATE INDEX IF NOT EXISTS indexPersistentApiTs ON PersistentApi (ts);");
        // Calling setup again recompiles and replaces both statements.
        this.insertStatement = this.store.compileSqlStatment("INSERT OR REPLACE INTO PersistentApi ( id, method, reqTy, header, params, ts ) VALUES ( ? , ? , ? , ? , ?,  ? )");
        this.deleteStatement = this.store.compileSqlStatment("DELETE FROM PersistentApi where id = ?");
    }

}
