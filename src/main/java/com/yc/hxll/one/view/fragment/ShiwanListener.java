/*
 * Handles the server reply that opens a video-download trial for the owning VideoFragment. It
 * shows a non-cancelable dialog with the coin and coupon amounts and the trial steps. Its start
 * button either asks for usage-access permission or tells the server the trial has begun. Its
 * close button and both failure paths release AppConfig.busy and call owner.onResume() again, so
 * the fragment's chain of checks can go on.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;

import com.xcza.orange.R;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;

class ShiwanListener extends ResponseCallback {

    final VideoFragment owner;

    ShiwanListener(VideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> response) {
        AlertDialog dialog = (new AlertDialog.Builder(owner.activity)).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        owner.setWindowText(window, R.id.jine, "+" + response.get("coin"));
        owner.setWindowText(window, R.id.tixianquan, "+" + response.get("redbag"));
        owner.setWindowText(window, com.kwad.sdk.R.id.content, "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
        owner.setWindowText(window, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
        window.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
        // 开始试玩
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            // Task 31 measures play time by wall clock, so only the other tasks need the usage
            // access that queryForegroundTime reads.
            if (owner.taskId != 31 && !owner.hasUsageAccess()) {
                owner.showPermissionDialog();
            } else {
                // 告诉服务端，开始任务
                new HttpRequest(owner.activity, new VideoStartCallback(this, dialog), "GET").request("https://api.example/api/v3/videodown3/start?id=" + owner.taskId, null);
            }
        });
        // 关闭
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            // Closing abandons the trial. The install listener is dropped, and the static ticket,
            // package and start mark are cleared, so the next trial starts from empty values and
            // does not report this one's time.
            if (owner.packageReceiver != null) {
                owner.activity.unregisterReceiver(owner.packageReceiver);
                owner.packageReceiver = null;
            }
            VideoFragment.installStartTime = 0;
            VideoFragment.ticket = "";
            VideoFragment.installedPackage = "";
            AppConfig.busy = false;
            owner.onResume();
        });
    }

    @Override
    public void onFailure() {
        AppConfig.busy = false;
        owner.onResume();
    }

    @Override
    public void onError(ArrayMap<String, Object> response, Context context) {
        super.onError(response, context);
        AppConfig.busy = false;
        owner.onResume();
    }
}
