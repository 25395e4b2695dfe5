/*
 * Records app events in an encrypted local table, groups them into sessions, and uploads them in
 * batches through the API manager. It also turns configured events into method calls. One
 * HandlerThread owns all the work on the table and on the session: saving, session start and stop,
 * uploading, and releasing ids after an API answer are all posted to its handler and run one at a
 * time in queue order. init queues the creation of the provider, session and uploader, and later
 * posts depend on those fields having been set there. Envars feed the batch size and the session
 * gap, and the "events" object sets which events route to methods. Each load or update of the
 * envars rebuilds the list of valid events and leaves out events caught in a reportEvent cycle.
 */
package galnofen.android.impl.plugins;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.CallbackContext;
import galnofen.android.InvalidArgumentException;
import galnofen.android.GalnofenException;
import galnofen.android.appevent.AppEventCircularReferenceException;
import galnofen.android.appevent.ReportAppEventCallback;
import galnofen.android.appevent.impl.AppSessionCallback;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.NetworkStatus;
import galnofen.android.impl.UpdateNetworkStatusCallback;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequest;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.method.MethodRouter;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.BaseSystemPlugin;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.plugin.interfaces.SystemPlugin;
import galnofen.android.impl.services.Encryptor;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.task.RecurringCountdown;
import galnofen.android.impl.task.Task;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.StringInterpolation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Plugin(preload=true, version="5.7.2")
@ChildSafe
public class AppeventPlugin extends BaseSystemPlugin implements ReportAppEventCallback, galnofen.android.impl.plugin.interfaces.Plugin, SystemPlugin, EnvarsLifecycleCallback, UpdateNetworkStatusCallback {

    private static Logger log = new Logger(AppeventPlugin.class);

    /**
     * These short keys are the table's column names and also the keys of each event object in the
     * "events" array that is uploaded.
     */
    private static final String KEY_EVENETNAME = "ev";
    private static final String KEY_ID = "id";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_SESSIONID = "sid";
    private static final String KEY_TIMESTAMP = "ts";

    /**
     * The order here fixes the column indexes that AppeventData(Cursor) reads: id is 0, sid 1, ev
     * 2, params 3 and ts 4.
     */
    private static final String[] COLUMNS = { KEY_ID, KEY_SESSIONID, KEY_EVENETNAME, KEY_PARAMS, KEY_TIMESTAMP };

    private static final String KEY_LOGSIZE = "logSize";
    private static final String KEY_CONTINUESECS = "continueSessionSecs";
    private static final String KEY_UPLOADSCHEDULE = "uploadIntervalSecs";

    private AppeventsDataProvider provider;

    private EventUploader uploader;
    private EventSession session;
    /**
     * The instance initializer starts the thread right away, so its looper already exists when the
     * handler field below asks for it.
     */
    private final HandlerThread handlerThread = new HandlerThread("galnofen_appevents") {
	{
	    // A Throwable that escapes a posted runnable is logged here as a GalnofenException, but
	    // the thread still ends, so later posts to the handler no longer run.
	    setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
		    log.e(ExceptionManager.newException(GalnofenException.class, ex));
		}
	    });
	    start();
	}
    };

    /**
     * This must stay declared after handlerThread, because fields initialize in order and
     * getLooper needs the thread already started.
     */
    private final Handler handler = new Handler(handlerThread.getLooper());

    /**
     * Holds the event names whose configured reportEvent chains contain no cycle, and routeEmi
     * routes only these; updateRegistry clears and rebuilds it.
     */
    private ArrayList<String> validEventRegistry = new ArrayList<String>();
	
    /**
     * One event row. Events built in memory keep an empty id, because the table assigns the id on
     * insert; events read back from a cursor carry that row id.
     */
    public class AppeventData implements Serializable {
        private final String sessionId;
        private final String eventName;
        private Map<String, String> parameter;
        /**
         * Taken from the enclosing plugin's store at construction, so the same encryptor both
         * writes and reads the columns.
         */
        private final Encryptor encryptor = getGalnofenServices().getStore().getEncryptor();
        private String id = "";
        /**
         * Defaults to the wall-clock time of creation. The cursor constructor overwrites it with
         * the stored value, or with 0 when that value does not parse as a long.
         */
        private long ts = System.currentTimeMillis();

        public AppeventData(String eventName, Map<String, String> parameter, String sessionId) {
            this.eventName = eventName;
            this.sessionId = sessionId;
            this.parameter = parameter;
        }

        /**
         * Reads by the fixed column positions of COLUMNS, so the cursor must come from a query
         * with those columns in that order, as EventUploader.uploadData does.
         */
        public AppeventData(Cursor cursor) {
            id = cursor.getString(0);
            sessionId = encryptor.decrypt(cursor.getString(1));
            eventName = encryptor.decrypt(cursor.getString(2));
            setParameter(encryptor.decrypt(cursor.getBlob(3)));

            try {
                ts = Long.parseLong(encryptor.decrypt(cursor.getString(4)));
            } catch (NumberFormatException e) {
                ts = 0;
            }
        }

        /**
         * Turns the decrypted blob back into a map and copies it into a fresh HashMap. On null
         * bytes, or on any read or cast failure, parameter keeps its previous value, which is null
         * for an event read from a cursor.
         */
        @SuppressWarnings("unchecked")
        public void setParameter(byte[] bytes) {
            if (bytes != null) {
                ByteArrayInputStream b = null;
                ObjectInputStream o = null;
                try {
                    b = new ByteArrayInputStream(bytes);
                    o = new ObjectInputStream(b);
                    Map<String, String> parameter = (Map<String, String>) o.readObject();
                    this.parameter = new HashMap<String, String>();
                    this.parameter.putAll(parameter);
                } catch (Exception e) {
                    log.d(e);
                } finally {
                    if (o != null) {
                        try {
                            o.close();
                        } catch (IOException e1) {
                            log.d(e1);
                        }
                    }
                    if (b != null) {
                        try {
                            b.close();
                        } catch (IOException e1) {
                            log.d(e1);
                        }
                    }
                }
            }
        }

        /**
         * Builds the upload form of one event. When eventName is null the exception thrown inside
         * is caught and logged, and the method returns null.
         */
        private HashMap<String, Object> toMap() {
            try {
        	final HashMap<String, Object> map = new HashMap<String, Object>();
        	if (eventName != null) {
        	    map.put(KEY_EVENETNAME, eventName);
        	} else {
        	    throw ExceptionManager.newException(InvalidArgumentException.class, KEY_EVENETNAME);
        	}
        	if (parameter != null) {
        	    map.put(KEY_PARAMS, parameter);
        	}
        	map.put(KEY_SESSIONID, sessionId);
        	map.put(KEY_TIMESTAMP, ts);
        	map.put(KEY_ID, id);
        	return map;
            } catch (Exception e) {
        	log.d(e);
            }

            return null;
        }

        /**
         * id is left out so that the autoincrement key assigns it. params is written only when
         * present, because that column alone may be null.
         */
        private ContentValues toContentValues() throws IOException, GalnofenException {
            ContentValues values = new ContentValues();
            if (eventName != null) {
        	values.put(KEY_EVENETNAME, encryptor.encrypt(eventName));
            } else {
        	throw ExceptionManager.newException(InvalidArgumentException.class, KEY_EVENETNAME);
            }

            if (parameter != null) {
        	ByteArrayOutputStream b = new ByteArrayOutputStream();
        	ObjectOutputStream o = new ObjectOutputStream(b);

        	// A HashMap copy is what gets written, so the blob always reads back as a HashMap
        	// whatever Map type the caller passed.
        	o.writeObject(new HashMap<String, String>(parameter));

        	o.close();
        	b.close();

        	values.put(KEY_PARAMS, encryptor.encrypt(b.toByteArray()));
            }

            values.put(KEY_SESSIONID, encryptor.encrypt(sessionId));
            values.put(KEY_TIMESTAMP, encryptor.encrypt(Long.toString(ts)));
            return values;
        }
    }

    /**
     * The single access point to the Appevent table. Every column except id holds ciphertext, so
     * lookups by value must decrypt each row.
     */
    public class AppeventsDataProvider {
        public static final String PRIMARY_KEY = KEY_ID;
        public static final String TABLE = "Appevent";
        private Store store;

        /**
         * Filled with TABLE, then id, sid, ev, params, ts. The result is an autoincrement integer
         * key and four blob columns, where only params may be null, and "if not exists" lets every
         * plugin start run it again.
         */
        private static final String SQL_DATABASE_CREATE = "create table if not exists %s ( " + " %s integer primary key autoincrement," + " %s blob not null,"
                + " %s blob not null, %s blob, %s blob not null );";

        public AppeventsDataProvider(Store store) {
            this.store = store;
            store.sql(String.format(SQL_DATABASE_CREATE, TABLE, PRIMARY_KEY, KEY_SESSIONID, KEY_EVENETNAME, KEY_PARAMS, KEY_TIMESTAMP));
        }

        /**
         * All the deletes run in one store transaction, one delete per id by primary key. An empty
         * array deletes nothing.
         */
        public void batchRemove(final String[] ids) {
            store.transaction(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (int i = 0; i < ids.length; i++) {
                        String id = ids[i];
                        store.getDb().delete(TABLE, PRIMARY_KEY + " = ?", new String[] { id });
                    }
                    return true;
                }
            });
        }

        /**
         * The ids of the stored events of this session and name. The columns hold values encrypted
         * with a fresh IV each time, so the rows are compared after decrypting.
         */
        private ArrayList<String> findEventIds(String sessionId, String eventName) {
            Encryptor encryptor = store.getEncryptor();
            ArrayList<String> ids = new ArrayList<String>();
            Cursor cursor = store.getDb().query(TABLE, new String[] { KEY_ID, KEY_SESSIONID, KEY_EVENETNAME }, null, null, null, null, null);
            while (cursor.moveToNext()) {
                if (sessionId.equals(encryptor.decrypt(cursor.getString(1))) && eventName.equals(encryptor.decrypt(cursor.getString(2)))) {
                    ids.add(cursor.getString(0));
                }
            }
            cursor.close();
            return ids;
        }

        /**
         * Returns the number of matching rows, found by a full scan, and not a boolean.
         */
        public int hasEvent(String sessionId, String eventName) {
            return findEventIds(sessionId, eventName).size();
        }

        /**
         * Encrypts the new timestamp once and writes that same ciphertext to every matching row.
         */
        public void updateEventTs(String sessionId, String eventName, long ts) {
            ContentValues values = new ContentValues();
            values.put(KEY_TIMESTAMP, store.getEncryptor().encrypt(Long.toString(ts)));
            for (String id : findEventIds(sessionId, eventName)) {
                store.getDb().update(TABLE, values, PRIMARY_KEY + " = ?", new String[] { id });
            }
        }

        public Cursor find(String[] columns) {
            return store.getDb().query(TABLE, columns, null, null, null, null, null);
        }

        /**
         * IO and Galnofen failures from the conversion are only logged, so the event is dropped. A
         * failing insert still throws, because insertOrThrow is used.
         */
        public void save(AppeventData event) {
            try {
                store.getDb().insertOrThrow(TABLE, "", event.toContentValues());
            } catch (IOException e) {
                log.e(e);
            } catch (GalnofenException e) {
                log.e(e);
            }
        }
    }

    /**
     * Sends stored events under the "reportEvents" API method and deletes them once the API
     * answers. dataUploading holds the ids that are in flight so that overlapping uploads do not
     * send a row twice.
     */
    private class EventUploader extends BaseApiHandler implements ApiHandler {
        @Override
        public String getApiMethod() {
            return "reportEvents";
        }

        /**
         * This list is read and changed only inside runnables on the events thread, through
         * uploadData and release.
         */
        private AtomicReference<ArrayList<String>> dataUploading = new AtomicReference<ArrayList<String>>() {
            {
                set(new ArrayList<String>());
            }
        };
        private AppeventsDataProvider provider;

        public EventUploader(AppeventsDataProvider provider) {
            this.provider = provider;
        }

        /** Takes the payload's events off dataUploading; called on the events thread, where uploadData reads and fills it. */
        private String[] release(ApiPayload payload) {
        	JSONArray events = payload.getApiParams().getParams().optJSONArray("events");
        	if (events == null) {
        	    // An answer listing no events releases none, and must not end the events thread.
        	    return new String[0];
        	}
        	String[] ids = new String[events.length()];
        	
        	for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event != null) {
                    ids[i] = event.optString("id");
                }
                dataUploading.get().remove(ids[i]);
            }
            return ids;
        }

        /**
         * On failure the ids are only released and their rows stay in the table, so the next
         * upload sends them again.
         */
        @Override
        public void handleFailure(Api api, final ApiPayload payload) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    release(payload);
                }
            });
        }

        /**
         * The ids named in the answer are deleted, and then upload is queued again. This repeats
         * while rows remain that are not in flight, so a backlog drains one batch per answer.
         */
        @Override
        public void handleResponse(Api api, final ApiPayload payload) {
            // An upload running meanwhile on the events thread could otherwise see the ids gone
            // from dataUploading while their rows are still in its cursor, and send them again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    provider.batchRemove(release(payload));
                    // try again until no more event to upload
                    upload();
                }
            });
        }

        @Override
        public ApiRequest.ApiRequestType getApiRequestType() {
            return ApiRequest.ApiRequestType.Discardable;
        }

        /**
         * Sends at most logSize events that are not already in flight. With logSize 100 and 250
         * rows, a first call sends rows 1 to 100; a second call before any answer skips those and
         * sends rows 101 to 200.
         */
        public void uploadData(int logSize) {
            Cursor cursor = provider.find(COLUMNS);
            // An empty table sends nothing, and the cursor is still closed at the end.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinkedList<HashMap<String, Object>> parts = new LinkedList<HashMap<String, Object>>();
                HashMap<String, AppeventData> uploadData = new HashMap<String, AppeventData>();
                try {
                    // The cap counts only events added in this call, because rows skipped as in
                    // flight do not grow parts.
                    while (cursor.isAfterLast() == false && parts.size() < logSize) {
                        AppeventData event = new AppeventData(cursor);
                        // Ids are marked in flight before the request is sent. A decrypt or
                        // conversion failure ends the loop, and the events gathered so far are
                        // still sent.
                        if (!dataUploading.get().contains(event.id)) {
                            dataUploading.get().add(event.id);

                            uploadData.put(event.id, event);
                            parts.add(event.toMap());
                        }
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    log.d(e);
                }
                if (parts.size() > 0) {
                    try {
                        JSONArray events = JsonHelper.getJSON(parts);
                        JSONObject params = new JSONObject();
                        params.put("events", events);
                        getGalnofenServices().getApiManager().execute(getApiMethod(), params);
                    } catch (Exception e) {
                        // If building or sending the request throws, this batch's ids are released
                        // so that a later upload picks them up again.
                        for (String key : uploadData.keySet()) {
                            dataUploading.get().remove(key);
                        }
                        log.d(e);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Tracks the current session id. A session survives a stop followed by a start within
     * continueMillis, and any longer gap starts a new one.
     */
    public class EventSession {
        /**
         * Always overwritten by the constructor, whose value comes from continueSessionSecs; with
         * the init default of 60 that is 60000 ms.
         */
        private int continueMillis = 3 * 1000;

        private final AtomicReference<String> sessionId = new AtomicReference<String>();
        private final AtomicLong lastSessionStopTime = new AtomicLong();

        private final AppeventsDataProvider provider;

        public EventSession(int continueSecs, AppeventsDataProvider provider) {
            continueMillis = continueSecs * 1000;
            this.provider = provider;
        }

        /**
         * The id is set before sess.start is reported. That report is posted and calls
         * getSessionId later, so it sees the new id and does not recurse into this method.
         */
        private void forceNewSession() {
            sessionId.set(UUID.randomUUID().toString());
            // Resets the gap clock, so a start right after a forced session counts as a
            // continuation.
            lastSessionStopTime.set(SystemClock.elapsedRealtime());

            if (provider != null) {
        	AppeventPlugin.this.onReportAppEvent("sess.start", null, null, null);
            }
            
            getCallbackCenter().getCallbackOnSystemChannel(AppSessionCallback.class).onNewSessionStart();
        }

        /**
         * Creates the first session lazily, so an event saved before any start still gets a
         * session id.
         */
        public String getSessionId() {
            if (sessionId.get() == null) {
                forceNewSession();
            }

            return sessionId.get();
        }

        /**
         * Example with a gap of 60000 ms: a stop at 100000 and a start at 150000 give 50000, which
         * keeps the session; a start at 170000 gives 70000 and opens a new one. Because
         * lastSessionStopTime starts at 0, the first start forces a session only once
         * elapsedRealtime exceeds the gap.
         */
        public void start() {
            if (SystemClock.elapsedRealtime() - lastSessionStopTime.get() > continueMillis) {
                forceNewSession();
            }
        }

        /**
         * Records the stop time for the next start's gap check. A session has only one sess.end
         * row: a repeated stop moves its timestamp instead of adding a row.
         */
        public void stop() {

            lastSessionStopTime.set(SystemClock.elapsedRealtime());

            if (provider != null) {
                // getSessionId is called before the lookup, so stopping with no session yet first
                // forces one, which queues sess.start.
                if (provider.hasEvent(getSessionId(), "sess.end") > 0) {
                    provider.updateEventTs(getSessionId(), "sess.end", System.currentTimeMillis());
                } else {
                    AppeventPlugin.this.onReportAppEvent("sess.end", null, null, null);
                }
            }

        }
    }

    public AppeventPlugin() {
        super();
    }

    private JSONObject getEvents() {
        return getEnvars().optJSONObject("events");
    }

    /**
     * Replaces each string element in place with its interpolated form and recurses into nested
     * arrays and objects. A failure on one element is logged and the loop goes on with the next.
     */
    private void interpolate(StringInterpolation interpolator, JSONArray jarray) {
        for (int i = 0; i < jarray.length(); i++) {
            try {
                Object x = jarray.opt(i);
                if (x instanceof String) {
                    jarray.put(i, interpolator.interpolateString((String) x));
                } else if (x instanceof JSONObject) {
                    interpolate(interpolator, (JSONObject) x);
                } else if (x instanceof JSONArray) {
                    interpolate(interpolator, (JSONArray) x);
                }
            } catch (Exception e) {
                log.d(e);
            }
        }
    }

    /**
     * Works like the array form on each value of the object. Values are changed in the given
     * object, so callers must pass a copy when the source must stay untouched.
     */
    private void interpolate(StringInterpolation interpolator, JSONObject jobject) {
        Iterator<String> iterator = jobject.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                Object x = jobject.opt(key);
                if (x != null) {
                    if (x instanceof String) {

                        jobject.put(key, interpolator.interpolateString((String) x));

                    } else if (x instanceof JSONObject) {
                        interpolate(interpolator, (JSONObject) x);
                    } else if (x instanceof JSONArray) {
                        interpolate(interpolator, (JSONArray) x);
                    }
                }
            } catch (Exception e) {
                log.d(e);
            }
        }
    }

    private boolean isValidEvent(String eventName) {
	return validEventRegistry.contains(eventName);
    }

    /**
     * Runs on the caller's thread, not the events thread. Each entry of events[eventName] is
     * routed as a method with its params; when data is given, string params are interpolated from
     * it and the data is attached as "cargo".
     */
    private void routeEmi(String eventName, Map<String, String> data) {
        if (isValidEvent(eventName)) {
            JSONArray methodsJsonArray = JsonHelper.traverse(getEvents(), eventName).asJSONArray();
            if (methodsJsonArray != null) {
                for (int i = 0; i < methodsJsonArray.length(); i++) {
                    JSONObject methodJsonObject = methodsJsonArray.optJSONObject(i);
                    if (methodJsonObject != null) {
                        String method = methodJsonObject.optString("method");
                        JSONObject params = methodJsonObject.optJSONObject("params");

                        if (data != null) {
                            try {
                                // A failed conversion or a null result leaves params exactly as
                                // configured.
                                JSONObject paramsData = JsonHelper.getJSON((Map) data);
                                if (paramsData != null) {
                                    if (params == null) {
                                        params = new JSONObject();
                                    } else {
                                        // The toString round trip makes a deep copy, so
                                        // interpolation and the added cargo never change the
                                        // envars object.
                                        params = new JSONObject(params.toString());
                                    }
                                    try {
                                        interpolate(new StringInterpolation(paramsData, getGalnofenContext().getExtraStringInterpolator()), params);
                                    } catch (Exception e) {
                                        log.d(e);
                                    }
                                    params.put("cargo", paramsData);
                                }
                            } catch (Exception e) {
                                log.d(e);
                            }
                        }

                        // With null data, the configured params go through unchanged, and they may
                        // be null.
                        MethodRouter.routeEmi(method, params, getGalnofenServices().getMethodHandlerRegistry(), eventName);
                    }
                }
            }
        }
    }

    /**
     * Builds a graph where an event depends on the eventName given in the params of each
     * reportEvent method it lists, and then keeps only the names whose graph is free of cycles.
     * For A reporting B and B reporting A, both are left out; for C reporting D where D is not
     * configured, C and D both stay valid.
     */
    private void updateRegistry() {
        validEventRegistry.clear();
        JSONObject events = getEvents();
        Map<String, Artifact> registry = new HashMap<String, AppeventPlugin.Artifact>();
        if (events != null && events.length() > 0) {
            Iterator<String> eventNames = events.keys();
            while (eventNames.hasNext()) {
                String eventName = eventNames.next();
                JSONArray methods = events.optJSONArray(eventName);
                // Names mapped to an empty array get no node, so they never become valid unless
                // another event depends on them.
                if (methods.length() > 0) {
                    Artifact event = registry.get(eventName);
                    if (event == null) {
                        event = new Artifact(eventName);
                        registry.put(eventName, event);
                    }
                    for (int i = 0; i < methods.length(); i++) {
                        JSONObject method = methods.optJSONObject(i);
                        String methodName = method.optString("method");
                        if ("reportEvent".equals(methodName)) {
                            String eventDep = JsonHelper.traverse(method, "params", "eventName").asString();
                            if (eventDep != null) {
                                Artifact eventDepArtifact = registry.get(eventDep);
                                if (eventDepArtifact == null) {
                                    eventDepArtifact = new Artifact(eventDep);
                                    registry.put(eventDep, eventDepArtifact);
                                }
                                // Dependencies are linked to the shared node for that name, so the
                                // same event reached from two places is one node in the graph.
                                event.dependsOn(eventDepArtifact);
                            }
                        }
                    }

                }

            }
        }

        // Each name is resolved on its own, so a cycle excludes only names that reach it, and
        // unrelated events stay valid.
        for (String eventName : registry.keySet()) {
            if (!validEventRegistry.contains(eventName)) {
                Artifact event = registry.get(eventName);
                if (event != null) {
                    if (event.resolve()) {
                        validEventRegistry.add(eventName);
                    }
                }
            }
        }
    }

    /**
     * Only queues the stop, so it runs after any events already posted, and its session lookup and
     * update of the table run on the events thread.
     */
    public void endSession(final Context context) {
        if (isEnabled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    session.stop();
                }
            });
        }
    }

    /**
     * logSize is the only default. continueSessionSecs falls back to 60 where it is read in init.
     */
    @Override
    public JSONObject getDefaultEnvars() throws JSONException {
        return new JSONObject().put(KEY_LOGSIZE, 100);
    }

    /**
     * Queues provider, session and uploader creation on the events thread. Runnables queued after
     * this one can use those fields, because the handler runs them in order.
     */
    @Override
    public void init() {
        // The recurring task does not upload itself; it hands the work to the events thread
        // through upload.
        runTask(new Task(new RecurringCountdown(15)) {

            @Override
            protected void execute() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                });
            }

            @Override
            public String getName() {
                return "appEventPlugin:upload";
            }
        });
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                // create the provider on top of the store
                provider = new AppeventsDataProvider(getGalnofenServices().getStore());
                // The session gap is read once here, so later envars updates do not change it.
                session = new EventSession(getEnvars().optInt(KEY_CONTINUESECS, 60), provider);

                // create the uploader
                uploader = new EventUploader(provider);
                getGalnofenServices().getApiHandlerRegistry().registerApiHandler(uploader);

                // Sends any events left in the table from before, once the uploader is registered
                // to receive the answers.
                upload();
            }
        });

    }

    @Override
    public void onEnvarsLoad() {
        updateRegistry();
    }

    @Override
    public void onEnvarsUpdate() {
        updateRegistry();
    }

    /**
     * The save is posted so that it uses the session and table on the events thread, and each save
     * queues an upload. Routing runs right away on the caller's thread and can finish before the
     * save.
     */
    @Override
    public void onReportAppEvent(final String eventName, final Map<String, String> data, Activity unused, final CallbackContext callbackContext) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                provider.save(new AppeventData(eventName, data, session.getSessionId()));
                upload();
            }
        });
        
        // The Activity argument is not used; only the name and data go to routing.
        routeEmi(eventName, data);
    }

    @Override
    public void onStart(Activity activity) {
        if (isEnabled()) {
            startSession(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (isEnabled()) {
            endSession(activity);
        }
    }

    /**
     * An offline status is ignored here, and upload also checks the status itself.
     */
    @Override
    public void onUpdateNetworkStatus(NetworkStatus status) {
        if (status.isOnline()) {
            upload();
        }
    }

    public void startSession(final Context context) {
        if (isEnabled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    session.start();
                }
            });
        }
    }

    /**
     * Does nothing while offline, and rows wait in the table until a later call. Even when called
     * on the events thread it only posts the work, so the upload runs after the work queued before
     * it.
     */
    public void upload() {
        if (getGalnofenServices().getNetworkStatusHandler().getNetworkStatus().isOnline()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                	// logSize is read on every upload, so a change to the envars affects the next
                	// batch.
                	uploader.uploadData(getEnvars().optInt(KEY_LOGSIZE,100));
                    } catch (Exception e) {
                	log.d(e);
                    }
                }
            });
            log.v("Appevent upload");
        }
    }

    // dependency node used to detect circular references between events
    private class Artifact {
        /**
         * Edges point from an event to each event it reports, and one node may appear many times
         * in this list.
         */
        private ArrayList<Artifact> deps = new ArrayList<AppeventPlugin.Artifact>();
        private String name;

        public Artifact(String name) {
            this.name = name;
        }

        /**
         * A depth-first walk: unresolved holds the current path and resolved holds finished nodes.
         * A dependency found again on the current path is a cycle. A self-dependency, where A
         * reports A, fails at once because A is already on the path.
         */
        private void resolve(Artifact receptacle, ArrayList<Artifact> resolved, ArrayList<Artifact> unresolved) throws GalnofenException {
            unresolved.add(receptacle);
            for (Artifact dep : receptacle.deps) {
                if (!resolved.contains(dep)) {
                    if (unresolved.contains(dep)) {
                        String message = String.format("Circular reference detected: %s <-> %s", receptacle.name, dep.name);
                        log.i(message);
                        throw ExceptionManager.newException(AppEventCircularReferenceException.class, message);
                    } else {
                        resolve(dep, resolved, unresolved);
                    }
                }
            }
            // The root is never added to resolved, so a later edge back to it is still seen on the
            // path. A leaf reached twice, as in A to B, A to C and B to C, is skipped the second
            // time.
            if (receptacle != this) {
        	resolved.add(receptacle);
            }
            // Taking the node off the path after its dependencies finish keeps a diamond from
            // being mistaken for a cycle.
            unresolved.remove(receptacle);

        }

        public void dependsOn(Artifact dep) {
            deps.add(dep);
        }

        /**
         * Each call starts with empty lists, so results do not carry over between events. Only the
         * cycle exception gives false, and any other exception would propagate.
         */
        public boolean resolve() {
            ArrayList<Artifact> resolved = new ArrayList<AppeventPlugin.Artifact>();
            ArrayList<Artifact> unresolved = new ArrayList<AppeventPlugin.Artifact>();
            boolean result = false;
            try {
                resolve(this, resolved, unresolved);
                result = true;
            } catch (GalnofenException e) {
        	// circular reference, event stays invalid
            }
            return result;
        }
    }
}
