/*
 * Persists string settings in one private SharedPreferences file named "app"; each getInstance
 * call builds a new wrapper over that file, so instances carry no state of their own.
 */
package com.yc.hxll.one.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.hxll.one.view.custom.CustomApplication;

/**
 * Strings kept across restarts. A missing key reads as "".
 */
public class KeyValueStore {
    private final SharedPreferences prefs;

    private KeyValueStore(Context context) {
        prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static KeyValueStore getInstance(Context context) {
        // A null context falls back to the app-wide context.
        return new KeyValueStore(context != null ? context.getApplicationContext() : CustomApplication.getAppContext());
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
