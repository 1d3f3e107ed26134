package com.yc.hxll.one.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The Meituan takeaway task (18) once finished: today's reward is taken, and Meituan still opens
 * on the coupon page.
 */
class MtTaskDoneCallback extends ResponseCallback {
    final LingQuanActivity owner;

    MtTaskDoneCallback(LingQuanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> response) {
        AppUtils.showToast(owner, "今日奖励已领取");
        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.tostring(response.get("url")))));
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(owner, "请先安装美团");
        }
    }
}
