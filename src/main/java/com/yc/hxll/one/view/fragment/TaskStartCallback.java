package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.yc.hxll.one.ad.AdManager;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.dialog.RewardDialog;

/**
 * The rewarded video of a plain video task. Once its reward is earned and it is closed, the task
 * is claimed and the reward shown; closing that ends the chain. Closed early, the task dialog
 * stays open.
 */
class TaskStartCallback extends AdManager.AdListener {
    private final VideoFragment owner;
    private final AlertDialog dialog;
    private final int id;

    TaskStartCallback(VideoFragment owner, AlertDialog dialog, int id) {
        this.owner = owner;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onAdClose() {
        if (!rewardEarned) {
            AppUtils.showToast(owner.activity, "请按要求完成任务");
            return;
        }
        new HttpRequest(owner.activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> i) {
                dialog.dismiss();
                RewardDialog.getInstance().show(owner.activity, 0, owner.toInt(i.get("coin")), 0, Float.parseFloat(String.valueOf(i.get("redbag"))), "", "完成任务", new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onDismiss() {
                        if (owner.drawWidget != null) {
                            owner.drawWidget.resume();
                        }
                        owner.onResume();
                    }
                });
            }
        }).request("https://api.example/api/v2/videodown/index", "id=" + id);
    }
}
