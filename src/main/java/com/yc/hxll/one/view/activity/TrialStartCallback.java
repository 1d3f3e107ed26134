package com.yc.hxll.one.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;

import com.yc.hxll.one.ad.AdManager;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The server started a usage trial (task 30 or 31): its ticket is kept, the trial starts from
 * nothing played, the next installed package is watched for and the video that recommends the app
 * plays. When the video closes, an installed app leads to the step dialog; without one the trial
 * ends. It is made by the intro's own callback (source), so the task centre is the one its dialog
 * was built on.
 */
class TrialStartCallback extends ResponseCallback {
    final AlertDialog dialog;

    TrialStartCallback(ResponseCallback source, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> response) {
        Context context = dialog.getContext();
        while (!(context instanceof LingQuanActivity)) context = ((ContextWrapper) context).getBaseContext();
        LingQuanActivity owner = (LingQuanActivity) context;
        LingQuanActivity.taskTicket = BaseActivity.tostring(response.get("ticket"));
        LingQuanActivity.trackedDuration = 0;
        LingQuanActivity.trackedPackage = "";
        if (owner.packageReceiver == null) {
            owner.packageReceiver = owner.new PackageAddedReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            owner.registerReceiver(owner.packageReceiver, filter);
        }
        AdManager.getInstance().showRewardVideo(owner, 25, "", new AdManager.AdListener() {
            @Override
            public void onAdShow() {
                dialog.dismiss();
            }

            @Override
            public void onAdClose() {
                if (!BaseActivity.strempty(LingQuanActivity.trackedPackage)) {
                    owner.showStepDialog(0);
                    return;
                }
                AppUtils.showToast(owner, "未检测到APP下载，请重新开始任务");
                if (owner.packageReceiver != null) {
                    owner.unregisterReceiver(owner.packageReceiver);
                    owner.packageReceiver = null;
                }
                LingQuanActivity.trackStartTime = 0;
                LingQuanActivity.taskTicket = "";
            }
        });
    }
}
