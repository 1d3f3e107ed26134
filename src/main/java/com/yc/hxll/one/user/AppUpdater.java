/*
 * Refreshes the signed-in user's profile. update() sends a GET, and on success stores the data map
 * in both AppConfig.userInfo and AppConfig.cachedConfig before handing it on. Errors and failures
 * go straight to the caller's callback, which may be null.
 */
package com.yc.hxll.one.user;

import android.content.Context;
import android.util.ArrayMap;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;

/**
 * Fetches the signed-in user's info into AppConfig.userInfo and hands it to the callback.
 * Signed out, it asks nothing.
 */
public class AppUpdater {
    private final Context context;
    private final ResponseCallback callback;

    public AppUpdater(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void update() {
        // When signed out, none of the callback's methods runs, so a caller waiting on it hears
        // nothing.
        if (!AppConfig.loggedIn) return;
        new HttpRequest(context, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AppConfig.userInfo = data;
                AppConfig.cachedConfig = data;
                if (callback != null) callback.onSuccess(data);
            }

            @Override
            public void onError(ArrayMap<String, Object> response, Context context) {
                if (callback != null) callback.onError(response, context);
            }

            @Override
            public void onFailure() {
                if (callback != null) callback.onFailure();
            }
        }, "GET").request("https://api.example/api/v2/user/info", null);
    }
}
