package com.yc.hxll.one.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.ArrayMap;

import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The Alipay red-packet task (16) once finished: today's reward is taken, and the code is copied
 * again for the user's own search.
 */
class AliTaskDoneCallback extends ResponseCallback {
    final LingQuanActivity owner;

    AliTaskDoneCallback(LingQuanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> response) {
        ClipboardManager clipboard = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("kouling", BaseActivity.tostring(response.get("kouling"))));
        AppUtils.showToast(owner, "今日奖励已领取，红包码已复制");
    }
}
