/*
 * Sends results back to JavaScript. Every public jsCallback overload turns its arguments into a
 * JSONArray and ends in the private four-argument overload, which hands the call to the
 * JsExecuteCallback registered on the named channel. The Object[] overloads convert Java values to
 * JSON, using a SerializerManager for types they do not handle directly. The JSONObject overloads
 * read the function names from the "callback" and "chunkedCallback" keys. When a chunked function
 * name is present, the call text is split into 1024-character pieces.
 */
package galnofen.android.impl.method.handlers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.impl.ui.webView.JsExecuteCallback;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HmiCallback {
    private static final Logger LOGGER = new Logger(HmiCallback.class, "GALNOFEN.HMI");
    protected CallbackCenter callbackCenter;

    public HmiCallback(CallbackCenter callbackCenter) {
        this.callbackCenter = callbackCenter;
    }

    /**
     * With a chunked name, the full call text is built as callback("...") from the URL-encoded
     * JSON of the parameters. It is cut into pieces, and chunkedCallback is called once per piece
     * with a one-element array holding {"index","size","data"}. The page must rejoin the data in
     * index order before running it.
     */
    private void jsCallback(String channel, String callback, String chunkedCallback, JSONArray parameters) {
        if (chunkedCallback != null) {
            try {
                String callbackCall = callback+"(\""+ URLEncoder.encode(parameters.toString(), "UTF-8")+"\")";
                int length = callbackCall.length();
                final int chunkSize = 1024; //1kb
                ArrayList<String> buffers = new ArrayList<String>();
                // For example, a 2500-character call yields three pieces of 1024, 1024 and 452
                // characters, each sent with size 3.
                for(int i = 0 ; i < length ; i+=chunkSize) {
                     buffers.add(callbackCall.substring(i, Math.min(length, i+chunkSize)));
                }
                for(int i = 0 ; i < buffers.size(); i++) {
                    JSONObject chunk = new JSONObject();
                    chunk.put("index", i);
                    chunk.put("size", buffers.size());
                    chunk.put("data", buffers.get(i));
                    JSONArray chunkArray = new JSONArray();
                    chunkArray.put(chunk);
                    getJsCallback(callbackCenter.getChannel(channel)).callback(chunkedCallback, chunkArray);
                }
            } catch(Exception e) {
                LOGGER.e(e);
                // On any failure, including encoding, the error is logged and the plain callback
                // is called once with the unsplit parameters. Any pieces sent before the failure
                // stay sent.
                getJsCallback(callbackCenter.getChannel(channel)).callback(callback, parameters);
            }
        } else {
            // Without a chunked name, the parameters go to the plain callback in a single call.
            getJsCallback(callbackCenter.getChannel(channel)).callback(callback, parameters);
        }
    }

    public JsExecuteCallback getJsCallback(Channel channel) {
        return this.callbackCenter.getCallback(JsExecuteCallback.class, channel, null, null);
    }

    public void jsCallback(String channel, String callback, JSONArray parameters) {
        jsCallback(channel,callback,null,parameters);
    }

    /**
     * Each parameter fills exactly one array slot in order. A null parameter, or one whose
     * conversion fails, is sent as JSONObject.NULL, which keeps positions aligned with the input.
     */
    public void jsCallback(String channel, SerializerManager serializerManager, String callback, String chunkedCallback, Object[] parameters) {
        JSONArray jsonParams = new JSONArray();
        for (Object obj : parameters) {
            Object toSend =  JSONObject.NULL;
            if (obj != null) {
                try {
                    Class<?> cls = obj.getClass();

                    // Boolean, Integer, Short and Long are passed through unchanged. Other types,
                    // including String and Double, fall through to the serializer in the final
                    // branch.
                    if (cls.isPrimitive() ||
                            cls.equals(Boolean.class) ||
                            cls.equals(Integer.class) ||
                            cls.equals(Short.class) ||
                            cls.equals(Long.class)) {
                        toSend = obj;
                    } else if (obj instanceof List<?>) {
                        JSONArray array = new JSONArray();
                        for (Object item : ((List<?>)obj)) {
                            // Each list item is serialized by its own runtime class. If any item
                            // fails, including a null item, the whole list slot becomes
                            // JSONObject.NULL.
                            array.put(serializerManager.serialize(item.getClass(), item));
                        }
                        toSend = array;
                    } else if (obj instanceof JSONObject) {
                        toSend = obj;
                    } else if (obj instanceof JSONArray) {
                        toSend = obj;
                    } else if (obj instanceof GalnofenException) {
                        JSONObject exception = new JSONObject();
                        // Only the exception's message is sent, under the "msg" key.
                        exception.put("msg", ((GalnofenException)obj).getMessage());
                        toSend = exception;
                    } else {
                        toSend = serializerManager.serialize(obj.getClass(), obj);
                    }
                } catch(Exception e) {
                    LOGGER.w(e);
                }
            }
            jsonParams.put(toSend);
        }
        jsCallback(channel, callback, chunkedCallback, jsonParams);
    }

    public void jsCallback(String channel, SerializerManager serializerManager, String callback, Object[] parameters) {
        jsCallback(channel, serializerManager, callback, null, parameters);
    }

    public void jsCallback(String channel, SerializerManager serializerManager, JSONObject jsonObject, Object[] parameters) {
        try {
            // "callback" is required, while "chunkedCallback" defaults to null, which selects the
            // unchunked path. A missing "callback" logs a warning and sends nothing at all.
            jsCallback(channel, serializerManager, jsonObject.getString("callback"), jsonObject.optString("chunkedCallback", null), parameters);
        } catch (JSONException e) {
            LOGGER.w("callback not found.", e);
        }
    }

    public void jsCallback(String channel, JSONObject jsonObject, JSONArray parameters) {
        try {
            jsCallback(channel, jsonObject.getString("callback"),jsonObject.optString("chunkedCallback", null), parameters);
        } catch (JSONException e) {
            LOGGER.w("callback not found.", e);
        }
    }
}
