package com.yc.hxll.one.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.yc.hxll.one.ad.AdManager;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.dialog.RewardDialog;

/**
 * The rewarded video of a video task (6, 11 or 13). Once its reward is earned and it is closed, the
 * task is claimed: the task dialog closes and the reward dialog shows what the server paid; closing
 * it reloads the list. Closed early, the task dialog stays open.
 */
class VideoTaskAdListener extends AdManager.AdListener {
    final LingQuanActivity owner;
    final AlertDialog dialog;
    final int taskTypeId;

    VideoTaskAdListener(LingQuanActivity owner, AlertDialog dialog, int taskTypeId) {
        this.owner = owner;
        this.dialog = dialog;
        this.taskTypeId = taskTypeId;
    }

    @Override
    public void onAdClose() {
        if (!rewardEarned) {
            AppUtils.showToast(owner, "请按要求完成任务");
            return;
        }
        new HttpRequest(owner, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                dialog.dismiss();
                RewardDialog.getInstance().show(owner, 0, BaseActivity.parseint(response.get("coin")), 0, BaseActivity.parseint(response.get("coupon")), "", "完成任务", new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onDismiss() {
                        owner.onResume();
                    }
                });
            }
        }).request("https://app.example/api/v2/videodown/index", "id=" + taskTypeId);
    }
}
