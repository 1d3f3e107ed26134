package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;

import com.yc.hxll.one.ad.AdManager;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;

/**
 * Answers the start of a task-30/31 trial. It keeps the task's ticket, starts the trial from
 * nothing played, listens for the app's install and plays the video that recommends the app. When
 * the video closes, an installed app leads to the step dialog; without one the trial ends.
 */
class VideoStartCallback extends ResponseCallback {
    private final ShiwanListener listener;
    private final AlertDialog dialog;

    VideoStartCallback(ShiwanListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> i) {
        VideoFragment owner = listener.owner;
        VideoFragment.ticket = owner.toStr(i.get("ticket"));
        VideoFragment.installedPackage = "";
        VideoFragment.accumulatedPlayTime = 0;
        if (owner.packageReceiver == null) {
            owner.packageReceiver = owner.new PackageAddedReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            owner.activity.registerReceiver(owner.packageReceiver, filter);
        }
        AdManager.getInstance().showRewardVideo(owner.activity, 25, "", new AdManager.AdListener() {
            @Override
            public void onAdShow() {
                dialog.dismiss();
            }

            @Override
            public void onAdClose() {
                if (!AppUtils.isEmpty(VideoFragment.installedPackage)) {
                    owner.showInstallProgress(0);
                    return;
                }
                AppUtils.showToast(owner.activity, "未检测到APP下载，请重新开始任务");
                if (owner.packageReceiver != null) {
                    owner.activity.unregisterReceiver(owner.packageReceiver);
                    owner.packageReceiver = null;
                }
                VideoFragment.ticket = "";
                AppConfig.busy = false;
                owner.onResume();
            }
        });
    }
}
