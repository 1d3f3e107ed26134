package com.yc.hxll.one.view.activity;

import android.util.ArrayMap;

import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.dialog.RewardDialog;

/**
 * The video reward (task 9) the server paid: the reward dialog shows it, and the list reloads when
 * it is closed, with the row waiting for the next one.
 */
class VideoRewardCallback extends ResponseCallback {
    final LingQuanActivity owner;

    VideoRewardCallback(LingQuanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> response) {
        RewardDialog.getInstance().show(owner, 0, BaseActivity.parseint(response.get("coin")), 0, BaseActivity.parseint(response.get("coupon")), "", "完成任务", new RewardDialog.RewardDialogListener() {
            @Override
            public void onDismiss() {
                owner.loadCouponInfo();
            }
        });
    }
}
