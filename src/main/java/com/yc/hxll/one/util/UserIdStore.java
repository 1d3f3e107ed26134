/*
 * Process-wide singleton whose reads and writes go to KeyValueStore through the application
 * context, so these ids share the "app" preferences file with other stored keys.
 */
package com.yc.hxll.one.util;

import com.yc.hxll.one.storage.KeyValueStore;

/**
 * The user's ids kept across restarts, in the app's KeyValueStore.
 */
public class UserIdStore {
    private static final UserIdStore instance = new UserIdStore();

    public static UserIdStore getInstance() {
        return instance;
    }

    public String getString(String key) {
        return KeyValueStore.getInstance(null).getString(key);
    }

    public void putString(String key, String value) {
        KeyValueStore.getInstance(null).putString(key, value);
    }
}
