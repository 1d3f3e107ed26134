package com.yc.hxll.one.net;

import android.content.Context;
import android.util.ArrayMap;

import com.yc.hxll.one.util.AppUtils;

/**
 * Answers one HttpRequest on the main thread. onSuccess gets the envelope's data object, onError
 * the whole envelope of a server error code, and onFailure() a request that got no answer.
 */
public class ResponseCallback {

    public void onSuccess(ArrayMap<String, Object> data) {
    }

    /**
     * The default shows the server's message.
     */
    public void onError(ArrayMap<String, Object> response, Context context) {
        Object msg = response.get("msg");
        if (context != null && msg != null && !AppUtils.isEmpty(String.valueOf(msg))) {
            AppUtils.showToast(context, String.valueOf(msg));
        }
    }

    public void onFailure() {
    }
}
