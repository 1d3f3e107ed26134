/*
 * Reads the stored token on the calling thread, then fetches and parses on a shared pool, and
 * posts the outcome to the main thread. The JSON answer is converted into nested ArrayMaps and
 * lists. deliver sends code 200 to onSuccess with the data object and any other code to onError
 * with the whole answer. Any exception on the way ends in onFailure. A null callback is allowed,
 * for calls whose answer is ignored.
 */
package com.yc.hxll.one.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.yc.hxll.one.storage.KeyValueStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One call to the backend. It runs off the main thread and answers the callback on it. The
 * backend wraps every answer as {"code": 200, "msg": "...", "data": {...}}. When the system
 * property api.host is set (for example http://127.0.0.1:41234), the hosts api.example and
 * app.example are replaced by it. An answer for a request made with an activity that is destroyed
 * by then is not handed on.
 */
public class HttpRequest {
    public static final int CODE_OK = 200;
    /**
     * A cached pool gives each concurrent request a thread and reuses idle ones, so a slow request
     * does not hold up the others.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final ResponseCallback callback;
    private final String method;

    public HttpRequest(Context context, ResponseCallback callback, String method) {
        this.context = context;
        this.callback = callback;
        this.method = method;
    }

    /**
     * Without a method the request is a POST with a form body.
     */
    public HttpRequest(Context context, ResponseCallback callback) {
        this(context, callback, "POST");
    }

    public void request(String url, String body) {
        // The timeout is passed as text and parsed on the worker; 15000 ms applies both to
        // connecting and to reading.
        requestWithTimeout(url, body, "15000");
    }

    public void requestWithTimeout(String url, String body, String timeoutMs) {
        String token = KeyValueStore.getInstance(context).getString("token");
        EXECUTOR.execute(() -> {
            ArrayMap<String, Object> response;
            try {
                // Every failure sits inside this try and ends in onFailure: connecting, an HTTP
                // error status (for which getInputStream throws), a body that is not JSON, and an
                // unparseable timeout.
                response = toMap(new JSONObject(fetch(url, body, token, Integer.parseInt(timeoutMs))));
            } catch (Exception e) {
                MAIN.post(() -> {
                    if (callback != null && !contextDestroyed()) callback.onFailure();
                });
                return;
            }
            MAIN.post(() -> deliver(response));
        });
    }

    private void deliver(ArrayMap<String, Object> response) {
        if (callback == null || contextDestroyed()) return;
        // Comparing as strings accepts a code sent as the number 200 or as the string "200".
        if (String.valueOf(CODE_OK).equals(String.valueOf(response.get("code")))) {
            Object data = response.get("data");
            // A missing data field, or one that is not an object, gives an empty map rather than
            // null.
            callback.onSuccess(data instanceof ArrayMap ? (ArrayMap<String, Object>) data : new ArrayMap<>());
        } else {
            callback.onError(response, context);
        }
    }

    private boolean contextDestroyed() {
        // Only an Activity can count as destroyed; with any other context the answer is always
        // handed on.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    private String fetch(String url, String body, String token, int timeout) throws Exception {
        String host = System.getProperty("api.host");
        if (host != null && !host.isEmpty()) {
            url = url.replaceFirst("^https?://(api|app)\\.example", host);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method);
        if (token != null && !token.isEmpty()) conn.setRequestProperty("token", token);
        // Only a POST writes a body; a body given with GET is dropped.
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two chunks still decodes whole.
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Objects become ArrayMaps and arrays ArrayLists; whole numbers stay Integer or Long.
     */
    static ArrayMap<String, Object> toMap(JSONObject json) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toValue(array.opt(i)));
            return list;
        }
        // JSONObject.NULL becomes a plain null, so get returns null for a JSON null just as it
        // does for a missing key.
        return value == JSONObject.NULL ? null : value;
    }
}
