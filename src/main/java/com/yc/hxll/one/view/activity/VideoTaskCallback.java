package com.yc.hxll.one.view.activity;

import android.util.ArrayMap;

import com.yc.hxll.one.net.ResponseCallback;

/**
 * The intro of a video task (6, 11 or 13): its task dialog shows what the server will pay.
 */
class VideoTaskCallback extends ResponseCallback {
    final LingQuanActivity owner;
    final int taskId;

    VideoTaskCallback(LingQuanActivity owner, int taskId) {
        this.owner = owner;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> response) {
        owner.showTaskDialog(taskId, response);
    }
}
