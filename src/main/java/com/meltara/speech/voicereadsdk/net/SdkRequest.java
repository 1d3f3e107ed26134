package com.meltara.speech.voicereadsdk.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's own calls to its ad server. A call runs off the main thread; the server wraps every
 * answer as {"code": 200, "msg": "...", "data": {...}}, and the data is bound to a bean by its field
 * names. When the system property api.host is set, it replaces the host sdk.example.
 */
public class SdkRequest {
    public static final String HOST = "https://sdk.example";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void onSuccess(T data);

        void onError(int code, String message);
    }

    /** A code other than 200, with the server's message. */
    public static class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** GETs the path and answers the callback on the main thread; -1 is the code of no answer. */
    public static <T> void get(String path, Class<T> type, Callback<T> callback) {
        EXECUTOR.execute(() -> {
            try {
                T data = bind(call(path), type);
                MAIN.post(() -> callback.onSuccess(data));
            } catch (ApiException e) {
                MAIN.post(() -> callback.onError(e.code, e.getMessage()));
            } catch (Exception e) {
                MAIN.post(() -> callback.onError(-1, String.valueOf(e)));
            }
        });
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** GETs the path on the calling thread and gives the envelope's data. */
    public static JSONObject call(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url(HOST + path)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        JSONObject envelope;
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            envelope = new JSONObject(buffer.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
        if (envelope.optInt("code") != 200) throw new ApiException(envelope.optInt("code"), envelope.optString("msg"));
        JSONObject data = envelope.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    public static String url(String url) {
        String host = System.getProperty("api.host");
        return host != null && !host.isEmpty() ? url.replaceFirst("^https?://sdk\\.example", host) : url;
    }

    /** Fills a new bean's fields from the JSON keys of the same names; JSONObject takes the data as is. */
    public static <T> T bind(JSONObject json, Class<T> type) throws Exception {
        if (type == JSONObject.class) return type.cast(json);
        T bean = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || json.isNull(field.getName())) continue;
            field.setAccessible(true);
            field.set(bean, value(json.get(field.getName()), field.getType(), field.getGenericType()));
        }
        return bean;
    }

    private static Object value(Object value, Class<?> type, Type generic) throws Exception {
        if (type == String.class) return String.valueOf(value);
        if (type == int.class) return ((Number) value).intValue();
        if (type == float.class) return ((Number) value).floatValue();
        if (type == List.class) {
            Class<?> item = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(value(array.get(i), item, item));
            return list;
        }
        return bind((JSONObject) value, type);
    }
}
