package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.ResponseCallback;

/**
 * Answers the rain red packet's close=1. Whatever the answer, the dialog goes, the rain releases
 * the screen and its state is asked again, as when the rain reward closes.
 */
class CloseCallback extends ResponseCallback {
    private final VideoFragment owner;
    private final AlertDialog dialog;

    CloseCallback(VideoFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        close();
    }

    @Override
    public void onError(ArrayMap<String, Object> response, Context context) {
        super.onError(response, context);
        close();
    }

    @Override
    public void onFailure() {
        close();
    }

    private void close() {
        dialog.dismiss();
        if (owner.drawWidget != null) {
            owner.drawWidget.resume();
        }
        AppConfig.rainActive = false;
        AppConfig.busy = false;
        owner.refreshRainState();
    }
}
