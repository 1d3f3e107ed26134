/*
 * Drives the short-video feed screen and the reward features layered over it: a floating ring that
 * fills over time, a timed bubble, a red-packet rain, sign-in and new-user rewards, and app
 * download trials. onResume starts a chain of server checks that goes from checkRegReward to
 * checkSign, then refreshRainState, then checkVideoDialog, each step moving on only when it has
 * nothing to show. The static flag AppConfig.busy keeps these steps from opening dialogs over one
 * another: a step that opens a dialog sets it, and closing that dialog clears it and often calls
 * onResume to continue the chain. Trial state for tasks 30 and 31 lives in static fields shared
 * with ShiwanListener and the install receivers.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.xcza.orange.R;
import com.yc.hxll.one.ad.AdManager;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.storage.KeyValueStore;
import com.yc.hxll.one.user.AppUpdater;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.fview.FloatingMagnetView;
import com.yc.hxll.one.fview.FloatingView;
import com.yc.hxll.one.fview.FloatingListener;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.DuoBaoActivity;
import com.yc.hxll.one.view.activity.TiXianNewActivity;
import com.yc.hxll.one.view.custom.CircularProgressView;
import com.yc.hxll.one.view.activity.QianDaoActivity;
import com.yc.hxll.one.view.dialog.RewardDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;

/**
 * Most dialogs here set their layout on the window after show(), because AlertDialog installs its
 * own content when it is first shown and would replace a layout set before that.
 */
public class VideoFragment extends BaseFragment {

    /**
     * Feed widget from the DPSdk. It may stay null if loadFeedFragment fails, which is why every
     * use is null-checked. Reward dialogs pause it and resume it when they close.
     */
    IDPWidget drawWidget;
    private FloatingMagnetView floatingMagnet;
    private CircularProgressView progressView;
    private FloatingView floatingView;
    /**
     * Blocks a new ring fill. It starts true, refreshRing and claimRing clear it when ringStatus
     * is not 0, and startRingProgress sets it again as soon as a fill begins.
     */
    private boolean ringStartBlocked = true;
    /**
     * True from the moment the ring is full until claimRing succeeds. It stops a second onFinish
     * from asking for the reward again, and it lets a tap on the floating view reopen the reward
     * dialog.
     */
    private boolean ringOpen = false;
    /**
     * Ring state from the server: -1 before the first reply, and 0 means no more fills today,
     * which greys the icon and blocks progress.
     */
    private int ringStatus = -1;
    /**
     * Seconds one ring fill takes, taken from the server's target field. It is turned into
     * milliseconds for the progress view.
     */
    private int ringTarget = 0;
    private ImageView lingjbImage;
    /**
     * Set when the ring fills while another dialog holds AppConfig.busy. checkVideoDialog starts
     * the ring reward later, once the server offers no download task.
     */
    private boolean pendingRingCoin = false;
    /**
     * Ring progress saved in onPause. onResume hands it to progressView.resume and then resets it
     * to 0.
     */
    private long pausedPlayTime = 0;
    /**
     * Set once refreshRing has run, so onResume fetches the ring only on its first pass while
     * logged in.
     */
    private boolean pullVideoShown = false;
    private CountDownTimer rainTimer;
    /**
     * True between onPause and onResume. refreshRainState will not start a rain while the screen
     * is paused.
     */
    private boolean paused = false;
    /**
     * The wait-for-rain dialog, kept in a field so the ticks of startCountDown can update its time
     * text. It is null when the dialog is not shown.
     */
    private AlertDialog hongbaoYuDialog;
    private CountDownTimer nextRainTimer;
    private static LottieAnimationView taskAnimation;
    private CountDownTimer shiwanTimer;
    private CountDownTimer bubbleTimer;
    /**
     * Set when the new-user packet is opened while logged out. If the user comes back logged in,
     * checkRegReward claims the reward at once instead of showing the dialog again.
     */
    private boolean pendingNewUser = false;
    private TextView countDownText;
    private ImageView progressBackImage;
    private ImageView progressCoverImage;

    /**
     * Builds the draw widget and places its fragment in feed_content. commitAllowingStateLoss lets
     * the transaction go through even after the state is saved. Any exception is printed, and
     * drawWidget may then stay null.
     */
    private void loadFeedFragment() {
        try {
            DPWidgetDrawParams params = DPWidgetDrawParams.obtain()
                    .adOffset(0)
                    .drawContentType(1)
                    .drawChannelType(2)
                    .hideFollow(true)
                    .hideChannelName(true)
                    .hideClose(true, null)
                    .listener(null);
            drawWidget = DPSdk.factory().createDraw(params);
            // 加载组件
            Fragment fragment = drawWidget.getFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.feed_content, fragment).commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows what a rain claim paid and counts down time seconds to the next rain. A positive coin
     * amount or original amount shows the coin row. When the two differ, the original is also
     * shown with a tip; for example, 120 paid against an original of 100 shows both. The coupon
     * row appears only when hongbao is above 0. Closing clears rainActive and busy and fetches the
     * rain state again.
     */
    private void showRainReward(int jinbi, int origin_jinbi, float hongbao, int time) {
        try {
            if (activity.isFinishing()) return;
            // Cancels a countdown left by an earlier rain dialog, so only one timer writes into a
            // window.
            if (rainTimer != null) {
                rainTimer.cancel();
                rainTimer = null;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            final Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbaoyu_open);
            dialog.setCancelable(false);
            if (jinbi > 0 || origin_jinbi > 0) {
                if (jinbi != origin_jinbi) {
                    setWindowText(window, R.id.o_jl, origin_jinbi + "");
                    window.findViewById(R.id.o_jl).setVisibility(View.VISIBLE);
                    window.findViewById(R.id.ts_tips).setVisibility(View.VISIBLE);
                }
                setWindowText(window, R.id.jl, jinbi + "");
                window.findViewById(R.id.jinbi).setVisibility(View.VISIBLE);
            }
            if (hongbao > 0) {
                setWindowText(window, R.id.txq, hongbao + "");
                window.findViewById(R.id.tixianquan).setVisibility(View.VISIBLE);
            }
            //再次更新
            setWindowText(window, R.id.jl, jinbi + "");
            window.findViewById(R.id.channel).setOnClickListener(e -> {
                if (rainTimer != null) {
                    rainTimer.cancel();
                    rainTimer = null;
                }
                if (drawWidget != null) {
                    drawWidget.resume();
                }
                dialog.dismiss();
                AppConfig.rainActive = false;
                AppConfig.busy = false;
                refreshRainState();
            });
            //更新信息
            new AppUpdater(activity, new ResponseCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    updateBalance(data);
                    setWindowText(window, R.id.myjinbi, data.get("point") + "≈" + data.get("balance") + "元");
                }
            }).update();
            //开启倒计时
            rainTimer = new CountDownTimer(time * 1000L, 1000) {
                @Override
                public void onTick(long ms) {
                    setWindowText(window, com.kwad.sdk.R.id.time, AppUtils.formatTime((int) (ms + 1000)));
                }

                @Override
                public void onFinish() {
                    if (rainTimer != null) {
                        rainTimer.cancel();
                        rainTimer = null;
                    }
                }
            }.start();//开启倒计时
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Sends the ring claim with coin. On success it applies the new target and status from the
     * reply, greys the icon when status is 0, and shows the reward. Only after the reward dialog
     * closes does the feed resume and a new fill start, and only when status is not 0.
     */
    final void claimRing(AlertDialog dialog, int coin) {
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Clearing ringOpen here lets the next full ring open a new reward.
                ringOpen = false;
                dialog.dismiss();
                if (data.containsKey("target")) {
                    ringTarget = toInt(data.get("target"));
                }
                if (data.containsKey("status")) {
                    ringStatus = toInt(data.get("status"));
                }
                ((ImageView) floatingMagnet.findViewById(R.id.cpv_hongbao)).setImageResource(ringStatus == 0 ? R.drawable.pull_video_cpv_hongbao_hui : R.drawable.pull_video_cpv_hongbao);
                RewardDialog.getInstance().show(activity, 0, toInt(data.get("coin")), 0, Float.parseFloat(String.valueOf(data.get("redbag"))), "", "", new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onDismiss() {
                        if (drawWidget != null) {
                            drawWidget.resume();
                        }
                        onResume();
                        if (ringStatus != 0) {
                            ringStartBlocked = false;
                            startRingProgress();
                        }
                    }
                });
            }
        }).request("https://api.example/api/v2/reward/ring", "ring=" + coin);
    }

    /**
     * Trial state for tasks 30 and 31, made static so it outlives this fragment instance and is
     * shared with ShiwanListener. It holds the server ticket, the package caught by
     * PackageAddedReceiver, and that package's start mark: wall-clock ms for task 31, or its
     * foreground total for other tasks.
     */
    static String ticket = "";
    static String installedPackage = "";
    static long installStartTime;

    /**
     * Shows the new-user red packet. The withdraw button releases busy and opens the withdraw
     * screen on its red-packet tab. The other button resumes the feed and moves on to checkSign,
     * which keeps busy set.
     */
    private void showRedPacketDialog(String jinbi, String hongbao) {
        try {
            if (activity.isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            final Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao_open);
            dialog.setCancelable(false);
            setWindowText(window, R.id.jl, jinbi);
            setWindowText(window, R.id.desc, hongbao);
            window.findViewById(R.id.desc).setVisibility(View.VISIBLE);
            setWindowText(window, R.id.jl_tag, "元");
            window.findViewById(R.id.go).setOnClickListener(e -> {
                dialog.dismiss();
                AppConfig.busy = false;
                Intent it = new Intent(activity, TiXianNewActivity.class);
                it.putExtra("act", "hongbao");
                startActivity(it);
            });
            window.findViewById(R.id.channel).setOnClickListener(e -> {
                if (drawWidget != null) {
                    drawWidget.resume();
                }
                dialog.dismiss();
                checkSign();
            });
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Reuses the trial layout to ask for usage access, which queryForegroundTime needs. The button
     * opens the system usage-access settings; the trial continues only when the user starts it
     * again.
     */
    final void showPermissionDialog() {
        if (activity.isFinishing())return;
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        final Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        setWindowText(window, com.kwad.sdk.R.id.title, "开启系统权限");
        setWindowText(window, R.id.btn, "立即开启");
        setWindowText(window, R.id.open_quanxian, "1、在列表中找到<b>“"+getString(com.qq.e.R.string.app_name)+"”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        window.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(e -> {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            dialog.dismiss();
        });
        window.findViewById(R.id.channel).setOnClickListener(e -> {
            dialog.dismiss();
        });
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(e -> dialog.dismiss());
    }

    /**
     * Starts one fill of the floating ring, lasting ringTarget seconds (a target of 30 gives
     * 30,000 ms). Setting ringStartBlocked back to true stops a second start until a caller clears
     * it.
     */
    private void startRingProgress() {
        if (!AppConfig.loggedIn) return;
        // A logged-out user, or a day whose status is 0, gets no fill at all.
        if (!ringStartBlocked && ringStatus != 0) {
            ringStartBlocked = true;
            progressView.setProgress(0);
            progressView.startProgress(100, ringTarget * 1000, new CircularProgressView.ProgressListener() {
                @Override
                public void onFinish() {
                    // ringOpen keeps a finished fill from asking for the reward twice. While
                    // another dialog holds busy, the reward is deferred through pendingRingCoin
                    // rather than opened over it.
                    if (!ringOpen) {
                        ringOpen = true;
                        if (!activity.isFinishing()) {
                            if (AppConfig.busy) {
                                pendingRingCoin = true;
                            } else {
                                startRingCoin();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Claims a rain packet directly, on the path with no ad, and shows the result. red_e_time
     * becomes the countdown in showRainReward. The source dialog is dismissed only when the claim
     * succeeds.
     */
    final void claimRain(AlertDialog dialog) {
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                showRainReward(toInt(data.get("coin")), toInt(data.get("coin_original")), Float.parseFloat(String.valueOf(data.get("redbag"))), toInt(data.get("red_e_time")));
                if (dialog != null) dialog.dismiss();
            }
        }).request("https://api.example/api/v2/reward/rain", null);
    }

    /**
     * Ticket from videodown2/start. checkVideoEnd sends it when the user returns from the task-27
     * app.
     */
    private String taskTicket = "";
    /**
     * True once the click request for task 27 has succeeded during the current ad. onAdClose pays
     * out only when it is set.
     */
    private boolean taskStarted = false;
    /**
     * Package caught by InstallBroadcastReceiver for task 27. It is used to launch the app and to
     * show its name.
     */
    private String downloadPackage = "";
    /**
     * Ticket from videodown2/click, sent with the index request when the ad closes.
     */
    private String downloadTicket = "";
    /**
     * Set after the task-27 app has been launched. The next onResume clears it and runs
     * checkVideoEnd.
     */
    private boolean installPending = false;

    /**
     * Reports the end of a task-27 play session. Without a ticket there is nothing to report, so
     * it only releases busy and calls onResume so the chain can go on. A reply without budget_coin
     * means the task is complete and pays out. A reply with budget_coin means part of the reward
     * is still held back, and the pending dialog lets the user play longer.
     */
    private void checkVideoEnd() {
        if (AppUtils.isEmpty(taskTicket)) {
            if (AppConfig.busy) {
                AppConfig.busy = false;
                onResume();
            }
            return;
        }
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (!data.containsKey("budget_coin")) {
                    downloadPackage = "";
                    RewardDialog.getInstance().show(activity, 0, toInt(data.get("coin")), 0, Float.parseFloat(String.valueOf(data.get("redbag"))), "", "完成任务", new RewardDialog.RewardDialogListener() {
                        @Override
                        public void onDismiss() {
                            if (drawWidget != null) {
                                drawWidget.resume();
                            }
                            onResume();
                        }
                    });
                } else {
                    showPendingReward(toInt(data.get("budget_coin")), toInt(data.get("budget_coupon")), toInt(data.get("time")));
                }
            }

            @Override
            public void onFailure() {
                AppConfig.busy = false;
                onResume();
            }

            @Override
            public void onError(ArrayMap<String, Object> response, Context c) {
                super.onError(response, c);
                AppConfig.busy = false;
                onResume();
            }
        }).request("https://api.example/api/v2/videodown2/end", "id=27&ticket=" + taskTicket);
    }

    /**
     * Claims the new-user reward, shows the red packet with the coin and message, and refreshes
     * user info. Busy is released here only on failure; on success the red packet's buttons decide
     * what happens next.
     */
    private void claimRegReward() {
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                showRedPacketDialog(toStr(data.get("coin")), toStr(data.get("message")));
                refreshInfo();
            }

            @Override
            public void onFailure() {
                AppConfig.busy = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> response, Context c) {
                super.onError(response, c);
                AppConfig.busy = false;
            }
        }).request("https://api.example/api/v2/reward/reg", null);
    }

    /**
     * Armed before the user leaves for a task-30/31 app, and also in onPause for task 30 while the
     * step dialog shows. checkVideoDown reports play time once per arming and disarms it first.
     */
    private static boolean needsReturnCheck = false;
    /**
     * Running total of task-31 sessions in ms, needed because task 31 restarts its wall-clock mark
     * at each launch.
     */
    static long accumulatedPlayTime = 0;

    /**
     * Measures play time since installStartTime and reports it. A reply that contains time means
     * more play is needed, so the step dialog shows what is left. A reply without it means the
     * trial is done: the step dialog closes, the static trial state resets and the reward shows.
     */
    private void checkVideoDown() {
        if (!needsReturnCheck) return;
        needsReturnCheck = false;
        // Other tasks subtract the foreground total taken at install from the current total; for
        // example, 135000 minus 95000 gives 40000 ms.
        long playTime = taskId == 31 ? System.currentTimeMillis() : queryForegroundTime(installedPackage);
        playTime -= installStartTime;
        // Task 31 adds each session to the total and sends that total. Sessions of 20 s and then
        // 15 s send 20000 and then 35000 ms.
        if (taskId == 31) {
            playTime += accumulatedPlayTime;
            accumulatedPlayTime = playTime;
        }
        // The t parameter is the elapsed ms followed, as text, by a two-digit random number from
        // 00 to 98 and the user's uuid.
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (data.containsKey("time")) {
                    showInstallProgress(toInt(data.get("time")));
                } else {
                    // 完成任务
                    if (shiwanStepDialog != null) {
                        shiwanStepDialog.dismiss();
                        shiwanStepDialog = null;
                    }
                    installStartTime = 0;
                    ticket = "";
                    installedPackage = "";
                    RewardDialog.getInstance().show(activity, 0, toInt(data.get("coin")), 0, Float.parseFloat(String.valueOf(data.get("redbag"))), "", "完成任务", new RewardDialog.RewardDialogListener() {
                        @Override
                        public void onDismiss() {
                            if (drawWidget != null) drawWidget.resume();
                            onResume();
                        }
                    });
                }
            }
        }).request("https://api.example/api/v3/videodown3/index?id=" + taskId + "&ticket=" + ticket + "&t=" + playTime + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }

    /**
     * Claims the bubble reward, closes the bubble dialog and shows what was paid. Closing the
     * reward resumes the feed and calls onResume, which fetches the next bubble state.
     */
    final void claimBubble(AlertDialog dialog) {
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (dialog != null) dialog.dismiss();
                RewardDialog.getInstance().show(activity, 0, toInt(data.get("coin")), 0, Float.parseFloat(String.valueOf(data.get("redbag"))), "", "", new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onDismiss() {
                        if (drawWidget != null) {
                            drawWidget.resume();
                        }
                        onResume();
                    }
                });
            }
        }).request("https://api.example/api/v2/reward/bubble", null);
    }

    /**
     * Shows a generic download task for any vdown_id other than 27, 30 and 31. The button plays a
     * reward video whose slot depends on id: 11 gives 16, 13 gives 20, and any other id gives 11.
     * Closing releases busy and calls onResume.
     */
    private void showTaskDialog(int id, ArrayMap<String, Object> data) {
        try {
            if (activity.isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            final Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);
            setWindowText(window, R.id.jine, "+" + data.get("coin"));
            setWindowText(window, R.id.tixianquan, "+" + data.get("redbag"));
            setWindowText(window, R.id.step_title, "任务要求");
            setWindowText(window, com.kwad.sdk.R.id.content, "点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");
            window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener(e -> {
                AdManager.getInstance().showRewardVideo(activity, id == 11 ? 16 : id == 13 ? 20 : 11, "", new TaskStartCallback(this, dialog, id));
            });
            window.findViewById(R.id.close).setOnClickListener(e -> {
                dialog.dismiss();
                AppConfig.busy = false;
                onResume();
            });
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Runs task 27 inside one reward video. When the ad completes, the server hands out a ticket
     * and an install listener starts. When the ad closes, the ticket is sent, and the reply either
     * pays out at once or leaves part of the reward pending. Closing the ad before the ticket
     * arrives pays nothing and only shows a toast.
     */
    private void startVideoTask(AlertDialog dialog) {
        // Cleared first, so a ticket or package from an earlier run is not sent with this one.
        taskStarted = false;
        downloadTicket = "";
        downloadPackage = "";
        AdManager.getInstance().showRewardVideo(activity, 25, "", new AdManager.AdListener() {
            @Override
            public void onAdComplete() {
                // The click is reported only while no ticket is held for this run.
                if (AppUtils.isEmpty(downloadTicket)) {
                    // 通知服务端开始任务
                    new HttpRequest(activity, new ResponseCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> data) {
                            downloadTicket = toStr(data.get("ticket"));
                            // 监听应用安装
                            taskStarted = true;
                            // Registered once. The receiver unregisters itself after the first
                            // added package.
                            if (installReceiver == null) {
                                installReceiver = new InstallBroadcastReceiver();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                filter.addDataScheme("package");
                                activity.registerReceiver(installReceiver, filter);
                            }
                        }
                    }, "GET").request("https://api.example/api/v2/videodown2/click?id=27", null);
                }
            }

            @Override
            public void onAdClose() {
                if (taskStarted) {
                    // 激励广告关闭，用户确认操作
                    taskStarted = false;
                    if (installReceiver != null) {
                        activity.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    new HttpRequest(activity,new ResponseCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> data) {
                            dialog.dismiss();
                            if (!data.containsKey("budget_coin")) {
                                downloadPackage = "";
                                RewardDialog.getInstance().show(activity, 0, toInt(data.get("coin")), 0, toInt(data.get("coupon")), "", "完成任务", new RewardDialog.RewardDialogListener() {
                                    @Override
                                    public void onDismiss() {
                                        if (drawWidget != null) {
                                            drawWidget.resume();
                                        }
                                        onResume();
                                    }
                                });
                            } else {
                                showTwoRewardDialog(toInt(data.get("coin")), toInt(data.get("coupon")), toInt(data.get("budget_coin")), toInt(data.get("budget_coupon")), toInt(data.get("time")));
                            }
                        }
                    }).request("https://api.example/api/v2/videodown2/index", "id=27&ticket=" + downloadTicket);
                    // The ticket is already built into the request body, so clearing it now only
                    // prepares the next run.
                    downloadTicket = "";
                } else {
                    AppUtils.showToast(activity, "请按要求完成任务");
                }
            }
        });
        // Sent alongside the ad with no callback; its reply is not used here.
        new HttpRequest(activity,null, "GET").request("https://api.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Returns the ms the package spent in the foreground, aggregated over the month up to now, or
     * 0 when it has no entry. Callers subtract two readings, so only the difference between them
     * matters.
     */
    final long queryForegroundTime(String packageName) {
        long time;
        long totalTimeInForeground = 0L;
        Calendar calendar = Calendar.getInstance();
        time = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, -1);
        long startTime = calendar.getTimeInMillis();
        // 获取系统API接口
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        // 获取时间段内各APP的使用统计
        Map<String, UsageStats> m_pkgs = mUsageStatsManager.queryAndAggregateUsageStats(startTime, time);
        for (String key : m_pkgs.keySet()) {
            if (key.equals(packageName)) {
                UsageStats mUageStats = m_pkgs.get(key);
                if (mUageStats != null) {
                    totalTimeInForeground = mUageStats.getTotalTimeInForeground();
                }
            }
        }
        return totalTimeInForeground;
    }

    /**
     * Shows the bubble amounts. Claiming plays reward video slot 23. The close button only
     * dismisses the dialog and leaves busy and the feed as they were.
     */
    private void showBubbleReward(String jinbi, String hongbao) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        final Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_qipao_reward);
        dialog.setCancelable(false);
        ((TextView) window.findViewById(R.id.tv_hb)).setText(hongbao);
        ((TextView) window.findViewById(R.id.tv_jinbi)).setText(jinbi);
        window.findViewById(R.id.close).setOnClickListener(e -> dialog.dismiss());
        window.findViewById(R.id.iv_lingqu).setOnClickListener(e -> AdManager.getInstance().showRewardVideo(activity, 23, "", new RewardClaimCallback(this, dialog)));
    }

    /**
     * Shows the wait until the next rain together with the server's tip. It sets busy and pauses
     * the feed. Both buttons undo that, clear the field and fetch the rain state again.
     */
    private void showHongbaoYu(String msg) {
        try {
            if (activity.isFinishing()) return;
            AppConfig.busy = true;
            if (drawWidget != null) {
                drawWidget.pause();
            }
            hongbaoYuDialog = new AlertDialog.Builder(activity).create();
            Window window = hongbaoYuDialog.getWindow();
            hongbaoYuDialog.show();
            window.setContentView(R.layout.dialog_hongbaoyu);
            hongbaoYuDialog.setCancelable(false);
            setWindowText(window, R.id.tip, msg);
            window.findViewById(R.id.btn).setOnClickListener(e -> {
                AppConfig.busy = false;
                if (drawWidget != null) {
                    drawWidget.resume();
                }
                if (hongbaoYuDialog != null) {
                    hongbaoYuDialog.dismiss();
                    hongbaoYuDialog = null;
                }
                refreshRainState();
            });
            window.findViewById(R.id.channel).setOnClickListener(e -> {
                AppConfig.busy = false;
                if (drawWidget != null) {
                    drawWidget.resume();
                }
                if (hongbaoYuDialog != null) {
                    hongbaoYuDialog.dismiss();
                    hongbaoYuDialog = null;
                }
                refreshRainState();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initFeed() {
            loadFeedFragment();
    }

    /**
     * Offers a ready rain packet. With isAd the claim goes through reward video slot 3; otherwise
     * it goes straight to claimRain. The other button tells the server the packet was closed by
     * sending close=1.
     */
    private void showHongbaoDialog(boolean isAd, String msg, int id) {
        try {
            if (activity.isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            final Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao);
            dialog.setCancelable(false);
            setWindowText(window, R.id.desc, msg);
            window.findViewById(R.id.desc).setVisibility(View.VISIBLE);
            ((ImageView) window.findViewById(R.id.hb_bg)).setImageResource(R.drawable.dialog_hongbao_hby);
            window.findViewById(R.id.open).setOnClickListener(e -> {
                if (isAd) {
                    AdManager.getInstance().showRewardVideo(activity, 3, "", new HongbaoClaimCallback(this, dialog));
                } else {
                    claimRain(dialog);
                }
            });
            window.findViewById(R.id.channel).setOnClickListener(e -> new HttpRequest(activity, new CloseCallback(this, dialog)).request("https://api.example/api/v2/reward/rain", "close=1"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server for the rain state, and is skipped when logged out or while another dialog
     * holds busy. red_e 1 means a packet is ready now. A positive red_e_count means one is coming
     * later. Otherwise the day's packets are used up. Only the last two cases go on to
     * checkVideoDialog.
     */
    final void refreshRainState() {
        if (!AppConfig.loggedIn || AppConfig.busy) return;
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Each reply restarts the countdown from scratch, so the previous timer is
                // dropped.
                if (nextRainTimer != null) {
                    nextRainTimer.cancel();
                    nextRainTimer = null;
                }
                TextView tv = (TextView) findView(R.id.hb_text);
                if (toInt(data.get("red_e")) == 1) {//立即领取
                    tv.setText("可领取");
                    findView(R.id.hongbaoyu).setOnClickListener(e -> {
                    });
                    // rainActive stops a second reply from starting another rain while one is on
                    // screen. A 2 s gif plays before the packet dialog appears.
                    if (!paused && !AppConfig.busy && !AppConfig.rainActive) {
                        AppConfig.rainActive = true;
                        AppConfig.busy = true;
                        if (drawWidget != null) {
                            drawWidget.pause();
                        }
                        Glide.with(activity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.hby).into((ImageView) findView(R.id.hby_img));
                        findView(R.id.hby).setVisibility(View.VISIBLE);
                        new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long ms) {
                            }

                            @Override
                            public void onFinish() {
                                findView(R.id.hby).setVisibility(View.GONE);
                                // The dialog gets the ad flag red_e_show_ad and the day's
                                // remaining count for its text.
                                showHongbaoDialog(toInt(data.get("red_e_show_ad")) == 1, "今日剩" + data.get("red_e_count") + "个红包", toInt(data.get("red_e_vdown")));
                            }
                        }.start();
                    }
                } else if (toInt(data.get("red_e_count")) > 0) {
                    // startCountDown builds a timer only when none exists. The old one was just
                    // cancelled and cleared, so this always starts a new one.
                    startCountDown(toInt(data.get("red_e_time")));
                    findView(R.id.hongbaoyu).setOnClickListener(e -> showHongbaoYu(toStr(data.get("red_e_care_tip"))));
                    checkVideoDialog();
                } else {
                    tv.setText("明天再领");
                    findView(R.id.hongbaoyu).setOnClickListener(e -> AppUtils.showToast(activity, "明天再领"));
                    checkVideoDialog();
                }
            }
        }, "GET").request("https://api.example/api/v2/reward/rain", null);
    }

    /**
     * Opens the full-ring reward. It returns at once when another dialog holds busy, so a tap on
     * the floating view then does nothing. The first time, it hides the floating view's tip for
     * good by storing pull_video_tip_first. Opening plays reward video slot 26. The other button
     * releases busy and resumes the feed but leaves ringOpen set.
     */
    private void showZhuanquanDialog(String coin, String hongbao, String money) {//转圈获取成功
        if (activity.isFinishing()) return;
        if (AppConfig.busy) return;
        AppConfig.busy = true;
        if (drawWidget != null) {
            drawWidget.pause();
        }
        if (AppUtils.isEmpty(KeyValueStore.getInstance(activity).getString("pull_video_tip_first"))) {
            KeyValueStore.getInstance(activity).putString("pull_video_tip_first", "1");
            floatingMagnet.findViewById(R.id.pull_video_tip).setVisibility(View.GONE);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        final Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_hongbao);
        dialog.setCancelable(false);
        ((ImageView) window.findViewById(R.id.hb_bg)).setImageResource(R.drawable.dialog_hongbao_zhuanquan);
        window.findViewById(R.id.open).setOnClickListener(e -> AdManager.getInstance().showRewardVideo(activity, 26, "", new ZhuanquanCallback(this, dialog)));
        window.findViewById(R.id.channel).setOnClickListener(e -> {
            if (drawWidget != null) {
                drawWidget.resume();
            }
            dialog.dismiss();
            AppConfig.busy = false;
        });
    }

    /**
     * Fetches the ring reward amounts, shows the coin badge and opens the ring dialog. If the
     * request fails, the dialog still opens with fixed fallback amounts.
     */
    private void startRingCoin() {
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                lingjbImage.setVisibility(View.VISIBLE);
                showZhuanquanDialog(toStr(data.get("coin")), toStr(data.get("redbag")), toStr(data.get("single_coin")));
            }

            @Override
            public void onFailure() {
                showZhuanquanDialog("3000", "200", "-");
            }

            @Override
            public void onError(ArrayMap<String, Object> response, Context c) {
                showZhuanquanDialog("3000", "200", "-");
            }
        }, "GET").request("https://api.example/api/v2/reward/ring/coin", null);
    }

    /**
     * Offers the new-user packet, with a background that depends on login. A logged-in user claims
     * it at once. A logged-out user is marked with pendingNewUser, sent to login, and busy is
     * released; the onResume after login then claims the packet through checkRegReward.
     */
    private void showNewUserDialog() {
        try {
            if (activity.isFinishing()) return;
            if (drawWidget != null) {
                drawWidget.pause();
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            final Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao);
            dialog.setCancelable(false);
            ((ImageView) window.findViewById(R.id.hb_bg)).setImageResource(AppConfig.loggedIn ? R.drawable.dialog_hongbao_new : R.drawable.dialog_hongbao_new_nologin);
            window.findViewById(R.id.open).setOnClickListener(e -> {
                if (AppConfig.loggedIn) {
                    claimRegReward();
                    dialog.dismiss();
                } else {
                    pendingNewUser = true;
                    startActivity(WxLoginActivity.class);
                    dialog.dismiss();
                    AppConfig.busy = false;
                }
            });
            window.findViewById(R.id.channel).setOnClickListener(e -> {
                if (drawWidget != null) {
                    drawWidget.resume();
                }
                dialog.dismiss();
                checkSign();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads task 27's amounts and shows its intro. The button runs startVideoTask with this
     * dialog, which that task closes when the server replies. Both close buttons and both failures
     * release busy and call onResume.
     */
    private void showShiwanDialog() {
        AppConfig.busy = true;
        // 实玩广告
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                Window window = dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_video_shiwan);
                dialog.setCancelable(false);
                setWindowText(window, R.id.jine, "+" + data.get("coin"));
                setWindowText(window, R.id.tixianquan, "+" + data.get("redbag"));
                window.findViewById(R.id.btn).setOnClickListener(e -> startVideoTask(dialog));
                window.findViewById(R.id.channel).setOnClickListener(e -> {
                    dialog.dismiss();
                    AppConfig.busy = false;
                    onResume();
                });
                // 关闭
                window.findViewById(R.id.close).setOnClickListener(e -> {
                    dialog.dismiss();
                    AppConfig.busy = false;
                    onResume();
                });
            }

            @Override
            public void onFailure() {
                AppConfig.busy = false;
                onResume();
            }

            @Override
            public void onError(ArrayMap<String, Object> response, Context c) {
                super.onError(response, c);
                AppConfig.busy = false;
                onResume();
            }
        }, "GET").request("https://api.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Opens the sign-in screen when state is 1 and keeps busy set meanwhile. Otherwise it releases
     * busy and moves on to refreshRainState. A failure releases busy and stops the chain.
     */
    private void checkSign() {
        AppConfig.busy = true;
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (toInt(data.get("state")) == 1) startActivity(QianDaoActivity.class);
                else {
                    AppConfig.busy = false;
                    refreshRainState();
                }
            }

            @Override
            public void onFailure() {
                AppConfig.busy = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> response, Context c) {
                super.onError(response, c);
                AppConfig.busy = false;
            }
        }, "GET").request("https://api.example/api/v3/reward/sign/state", null);
    }

    /**
     * The single step dialog for trials 30 and 31. showInstallProgress updates it in place while
     * it exists, and onPause arms the return check for task 30 only while it is shown.
     */
    AlertDialog shiwanStepDialog;


    /**
     * Shows how much play is still needed after the server reports time seconds played; the rest
     * is 60 minus time, so a time of 25 leaves 35 s. The app's label is read from
     * installedPackage, with a fixed name when the package is not installed. Task 30 gets
     * different step wording.
     */
    final void showInstallProgress(int time) {
        String name = "刚才下载的APP";
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(installedPackage, PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        String step = taskId == 30 ? ("1、打开<b>“" + name + "”</b>并注册<br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>") : ("1、点击下方按钮打开<b>“" + name + "”</b><br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>");
        // Reusing the dialog keeps a single one across several returns; only the step text
        // changes.
        if (shiwanStepDialog != null) {
            Window window = shiwanStepDialog.getWindow();
            setWindowText(window, R.id.step, step);
        } else {
            if (activity.isFinishing()) return;
            shiwanStepDialog = new AlertDialog.Builder(activity).create();
            Window window = shiwanStepDialog.getWindow();
            shiwanStepDialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            shiwanStepDialog.setCancelable(false);

            setWindowText(window, com.kwad.sdk.R.id.title, "还差一步◎即可领奖");
            setWindowText(window, R.id.btn, "前往注册并体验");
            setWindowText(window, R.id.channel, "放弃奖励");
            setWindowText(window, R.id.step, step);

            window.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);
            // Arms the return check before launching. Task 31 restarts its wall-clock measurement
            // at each launch. An app that is gone disarms it and only shows a toast.
            window.findViewById(R.id.btn).setOnClickListener(e -> {
                needsReturnCheck = true;
                if (taskId == 31) {
                    installStartTime = System.currentTimeMillis();
                }
                try {
                    startActivity(activity.getPackageManager().getLaunchIntentForPackage(installedPackage));
                } catch (Exception ex) {
                    needsReturnCheck = false;
                    AppUtils.showToast(activity, "找不到该APP，请勿卸载");
                }
            });
            // Giving up resets the static trial state and busy, so the next trial starts from
            // empty values. It then calls onResume to go on with the checks.
            window.findViewById(R.id.channel).setOnClickListener(e -> {
                shiwanStepDialog.dismiss();
                shiwanStepDialog = null;
                installStartTime = 0;
                ticket = "";
                installedPackage = "";
                AppConfig.busy = false;
                onResume();
            });
            window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
            window.findViewById(R.id.close).setOnClickListener(e -> {
                shiwanStepDialog.dismiss();
                shiwanStepDialog = null;
                installStartTime = 0;
                ticket = "";
                installedPackage = "";
                AppConfig.busy = false;
                onResume();
            });
        }
    }

    /**
     * Resets the bubble to its idle animation, then asks the server. Status 1 with interval 0
     * makes it claimable now. Status 1 with a positive interval runs a countdown. Any other status
     * leaves it with no action.
     */
    private void refreshBubble() {
        if (bubbleTimer != null) {
            bubbleTimer.cancel();
            bubbleTimer = null;
        }
        countDownText.setVisibility(View.GONE);
        progressBackImage.setVisibility(View.GONE);
        progressCoverImage.setVisibility(View.GONE);
        taskAnimation.setVisibility(View.VISIBLE);
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (toInt(data.get("status")) == 1 && toInt(data.get("interval")) == 0) {//立即领取
                    countDownText.setVisibility(View.GONE);
                    progressBackImage.setVisibility(View.GONE);
                    progressCoverImage.setVisibility(View.GONE);
                    taskAnimation.setVisibility(View.VISIBLE);
                    taskAnimation.setOnClickListener(e -> showBubbleReward(toStr(data.get("coin")), toStr(data.get("redbag"))));
                } else {
                    taskAnimation.setOnClickListener(v -> {
                    });
                    // interval is not 0 here, since that case was caught above, so the progress
                    // division never divides by zero.
                    if (toInt(data.get("status")) == 1) {//倒计时领取
                        final int interval = toInt(data.get("interval"));
                        bubbleTimer = new CountDownTimer((toInt(data.get("interval")) * 1000L), 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Whole seconds left, truncated: 44,900 ms shows as 44.
                                int remainInterval = (int) (millisUntilFinished / 1000);
                                countDownText.setVisibility(View.VISIBLE);
                                countDownText.setText("倒计时" + remainInterval + "s");
                                progressBackImage.setVisibility(View.VISIBLE);
                                progressCoverImage.setVisibility(View.VISIBLE);
                                taskAnimation.setVisibility(View.GONE);
                                taskAnimation.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Fills the progress clip by the share of time already
                                        // elapsed; a ClipDrawable level runs from 0 to 10000. With
                                        // interval 60 and 45 s left, (60 - 45) / 60 = 0.25, which
                                        // gives level 2500.
                                        float progress = (float) (interval - remainInterval) / interval;
                                        Log.i("testProgress","progress="+progress);
                                        ClipDrawable clipDrawable = (ClipDrawable) progressBackImage.getBackground();
                                        clipDrawable.setLevel((int) (10000 * progress));
                                    }
                                });

                            }

                            @Override
                            public void onFinish() {
                                countDownText.setVisibility(View.GONE);
                                progressBackImage.setVisibility(View.GONE);
                                progressCoverImage.setVisibility(View.GONE);
                                taskAnimation.setVisibility(View.VISIBLE);
                                taskAnimation.setOnClickListener(e -> showBubbleReward(toStr(data.get("coin")), toStr(data.get("redbag"))));
                                // Fetching again lets the server decide whether the bubble is
                                // still claimable, and it resets the views to idle first.
                                refreshBubble();
                            }
                        }.start();
                    }
                }
            }
        }, "GET").request("https://api.example/api/v2/reward/bubble", null);
    }

    /**
     * Id of the current video-download task (30 or 31 in the shown code). It is shared with
     * ShiwanListener and the receivers, and it changes how play time is measured. Static, like the
     * trial's ticket and package, so it survives the screen being recreated during the trial.
     */
    static int taskId = 0;

    /**
     * Starts trial 30 or 31. It records the id in the static taskId, holds busy, and fetches the
     * trial intro, which ShiwanListener shows.
     */
    private void startVideoDown(int id) {
        AppConfig.busy = true;
        taskId = id;
        String url = "https://api.example/api/v3/videodown3/index?id=" + taskId;
        new HttpRequest(activity, new ShiwanListener(this), "GET").request(url, null);
    }

    /**
     * Updates the trial entry on the screen from the server's st. A value of 0 opens the task tab
     * on tap. A value of 1 counts time seconds down and fetches again at the end. A value of 2
     * greys the entry for the day. Any other value hides it.
     */
    private void refreshShiwan() {
        if (!AppConfig.loggedIn) {
            return;
        }
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                final int id = toInt(data.get("id"));
                int st = toInt(data.get("st"));
                RelativeLayout sw = (RelativeLayout) findView(R.id.shiwan);
                setTextById(R.id.shiwan_text, data.get("text"));
                // Only one trial countdown may run, so any earlier one is cancelled before the
                // reply is applied.
                if (shiwanTimer != null) {
                    shiwanTimer.cancel();
                    shiwanTimer = null;
                }
                ImageView iv = (ImageView) findView(R.id.shiwan_img);
                RequestOptions opts = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                if (st == 0) {//领取
                    Glide.with(activity).asGif().apply(opts).load(R.drawable.home_shiwan_state).into(iv);
                    sw.setOnClickListener(e -> MainActivity.openTaskTab(id));
                    sw.setVisibility(View.VISIBLE);
                } else if (st == 1) {//倒计时
                    Glide.with(activity).asGif().apply(opts).load(R.drawable.home_shiwan_state).into(iv);
                    int t = toInt(data.get("time"));
                    sw.setOnClickListener(e -> AppUtils.showToast(activity, "倒计时结束再领"));
                    sw.setVisibility(View.VISIBLE);
                    shiwanTimer = new CountDownTimer(t * 1000L, 1000) {
                        @Override
                        public void onTick(long ms) {
                            setTextById(R.id.shiwan_text, AppUtils.formatTime((int) (ms + 1000)));
                        }

                        @Override
                        public void onFinish() {
                            refreshShiwan();
                        }
                    }.start();
                } else if (st == 2) {//已领取
                    Glide.with(activity).asGif().apply(opts).load(R.drawable.home_shiwan_state_hui).into(iv);
                    sw.setOnClickListener(e -> AppUtils.showToast(activity, "明天再领"));
                    sw.setVisibility(View.VISIBLE);
                } else {
                    sw.setOnClickListener(v1 -> {
                    });
                    sw.setVisibility(View.INVISIBLE);
                }
            }
        }, "GET").request("https://api.example/api/v3/videodown/state", null);
    }

    /**
     * Shows what task 27 paid now (jinbi, hongbao) next to what is held back (dwjinbi, dwhongbao),
     * and the play time so far. Closing does not drop the held-back part; it moves it into the
     * pending dialog.
     */
    private void showTwoRewardDialog(int jinbi, int hongbao, int dwjinbi, int dwhongbao, int playTime) {
        if (activity.isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        setWindowText(window, R.id.jinbi, "+" + jinbi);
        setWindowText(window, R.id.tixianquan, "+" + hongbao);
        setWindowText(window, R.id.jinbi_tag, "金币:" + dwjinbi);
        setWindowText(window, R.id.tixianquan_tag, "提现券:" + dwhongbao);
        setWindowText(window, com.kwad.sdk.R.id.time, "已试玩" + playTime + "秒");
        setWindowText(window, R.id.desc,
                "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppName(downloadPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener(e -> launchInstalledApp(dialog));
        window.findViewById(R.id.close).setOnClickListener(e -> {
            dialog.dismiss();
            showPendingReward(dwjinbi, dwhongbao, playTime);
        });
    }

    /**
     * Last step of the check chain: asks which download task to offer. Ids 27, 30 and 31 have
     * their own flows, and any other positive id loads a generic task. An id of 0 or less means
     * there is no task, and only then is a deferred ring reward started.
     */
    private void checkVideoDialog() {
        if (!AppConfig.loggedIn) {
            return;
        }
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                int id = toInt(data.get("vdown_id"));
                if (id > 0) {
                    if (id == 27) {
                        showShiwanDialog();
                    } else if (id == 30) {
                        startVideoDown(30);
                    } else if (id == 31) {
                        startVideoDown(31);
                    } else {
                        AppConfig.busy = true;
                        new HttpRequest(activity, new ResponseCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> data) {
                                showTaskDialog(id, data);
                            }

                            @Override
                            public void onFailure() {
                                AppConfig.busy = false;
                                onResume();
                            }

                            @Override
                            public void onError(ArrayMap<String, Object> response, Context c) {
                                super.onError(response, c);
                                AppConfig.busy = false;
                                onResume();
                            }
                        }, "GET").request("https://api.example/api/v2/videodown/index?id=" + id, null);
                    }
                } else {
                    if (pendingRingCoin) {
                        pendingRingCoin = false;
                        startRingCoin();
                    }
                }
            }
        }, "GET").request("https://api.example/api/v3/videodown/dialog", null);
    }

    /**
     * Shows only the held-back reward, and its button launches the app again for more play.
     * Closing gives up: downloadPackage is cleared, busy is released and onResume runs the checks
     * again.
     */
    private void showPendingReward(int jinbi, int hongbao, int playTime) {
        if (activity.isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        window.findViewById(R.id.jl_value).setVisibility(View.GONE);
        window.findViewById(R.id.line_tag_img).setVisibility(View.GONE);
        setWindowText(window, com.kwad.sdk.R.id.title, "待领奖励");
        setWindowText(window, R.id.jinbi_tag, "金币:" + jinbi);
        setWindowText(window, R.id.tixianquan_tag, "提现券:" + hongbao);
        setWindowText(window, com.kwad.sdk.R.id.time, "已试玩" + playTime + "秒");
        setWindowText(window, R.id.desc,
                "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppName(downloadPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener(e -> launchInstalledApp(dialog));
        window.findViewById(R.id.close).setOnClickListener(e -> {
            dialog.dismiss();
            downloadPackage = "";
            AppConfig.busy = false;
            onResume();
        });
    }

    /**
     * True when the usage-stats app op is allowed for this uid. On KitKat and below it always
     * returns true without checking.
     */
    final boolean hasUsageAccess() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), activity.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } else {
            return true;
        }
    }

    /**
     * Fetches the ring state, which onResume does only once. It sets target and status, starts a
     * fill unless status is 0, shows the first-time tip until it is stored as seen, and makes the
     * floating view visible. The coin badge hides until the next full ring.
     */
    private void refreshRing() {
        if (!AppConfig.loggedIn) return;
        pullVideoShown = true;
        lingjbImage.setVisibility(View.GONE);
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (data.containsKey("target")) {
                    ringTarget = toInt(data.get("target"));
                }
                if (data.containsKey("status")) {
                    ringStatus = toInt(data.get("status"));
                }
                ((ImageView) floatingMagnet.findViewById(R.id.cpv_hongbao)).setImageResource(ringStatus == 0 ? R.drawable.pull_video_cpv_hongbao_hui : R.drawable.pull_video_cpv_hongbao);
                if (ringStatus != 0) {
                    ringStartBlocked = false;
                    startRingProgress();
                }
                // 加载悬浮
                if (AppUtils.isEmpty(KeyValueStore.getInstance(activity).getString("pull_video_tip_first"))) {
                    floatingMagnet.findViewById(R.id.pull_video_tip).setVisibility(View.VISIBLE);
                }
                floatingMagnet.setVisibility(View.VISIBLE);
            }
        }, "GET").request("https://api.example/api/v2/reward/ring", null);
    }

    /**
     * Opens the task-27 app; if launching throws, for example when the package is gone, only a
     * toast shows. installPending is set only after a launch, so checkVideoEnd runs on return. The
     * start request's ticket is what checkVideoEnd later sends.
     */
    private void launchInstalledApp(AlertDialog dialog) {
        try {
            startActivity(activity.getPackageManager().getLaunchIntentForPackage(downloadPackage));
            installPending = true;
            new HttpRequest(activity, new ResponseCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    taskTicket = toStr(data.get("ticket"));
                    dialog.dismiss();
                }
            }, "GET").request("https://api.example/api/v2/videodown2/start?id=27", null);
        } catch (Exception e) {
            AppUtils.showToast(activity, "找不到该APP，请勿卸载");
        }
    }

    /**
     * Records the first package added while it is registered as the trial app, along with its
     * start mark, then unregisters itself. The data string has the form package:name, so the part
     * after the colon is the package.
     */
    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String installPackageName = intent.getDataString().split(":")[1];
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                installedPackage = installPackageName;
                // Task 31 marks wall-clock time. Other tasks mark the package's current foreground
                // total, the base that checkVideoDown later subtracts.
                installStartTime = taskId == 31 ? System.currentTimeMillis() : queryForegroundTime(installedPackage);
                if (packageReceiver != null) {
                    activity.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            }
        }
    }

    /**
     * Counts s seconds to the next rain, showing the time on the screen and in the wait dialog
     * when it is open. At the end it clears the timer and restarts the whole chain with
     * checkRegReward.
     */
    private void startCountDown(int s) {
        if (nextRainTimer == null) {
            nextRainTimer = new CountDownTimer((long) s * 1000, 1000) {
                @Override
                public void onTick(long ms) {
                    setTextById(R.id.hb_text, AppUtils.formatTime((int) (ms + 1000)));
                    if (hongbaoYuDialog != null) {
                        setWindowText(hongbaoYuDialog.getWindow(), com.kwad.sdk.R.id.time, AppUtils.formatTime((int) (ms + 1000)));
                    }
                }

                @Override
                public void onFinish() {
                    if (nextRainTimer != null) {
                        nextRainTimer.cancel();
                        nextRainTimer = null;
                    }
                    setTextById(R.id.hb_text, "");
                    checkRegReward();
                }
            }.start();
        }
    }

    /**
     * Listener for task-27 installs. It is non-null only from the click reply until the first
     * install or the ad closing.
     */
    private InstallBroadcastReceiver installReceiver;
    /**
     * Listener for installs in trials 30 and 31. It clears itself after one package, and
     * ShiwanListener's close and onDestroy also unregister it.
     */
    PackageAddedReceiver packageReceiver;

    /**
     * Records the first added package for task 27, reports the download to the server and
     * unregisters itself.
     */
    public class InstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String installPackageName = intent.getDataString().split(":")[1];
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                downloadPackage = installPackageName;
                new HttpRequest(activity, null, "GET").request("https://api.example/api/v2/videodown2/down?id=27", null);
                if (installReceiver != null) {
                    activity.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
            }
        }
    }

    /**
     * Returns the app's label, or a fixed name when the package is not installed.
     */
    public String getAppName(String packageName) {
        PackageManager pm = activity.getPackageManager();
        String name = "刚才下载的APP";
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return name;
    }

    /**
     * First step of the check chain, skipped while busy. It holds busy while it asks the server.
     * When a new-user reward is due, it claims it at once if the user just logged in from the
     * packet dialog, and otherwise shows that dialog. With no reward due it goes on to checkSign.
     * A failure releases busy and stops the chain.
     */
    public void checkRegReward() {
        if (AppConfig.busy) return;
        AppConfig.busy = true;
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (toInt(data.get("has_reg_reward")) == 1) {
                    if (pendingNewUser && AppConfig.loggedIn) {
                        claimRegReward();
                    } else {
                        showNewUserDialog();
                    }
                } else {
                    checkSign();
                }
            }

            @Override
            public void onFailure() {
                AppConfig.busy = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> response, Context c) {
                super.onError(response, c);
                AppConfig.busy = false;
            }
        }, "GET").request("https://api.example/api/v2/reward/reg", null);
    }

    /**
     * Wires the header buttons to their screens, or to login when logged out, then loads the feed
     * and builds the floating ring view. The view's top margin is read from video_fview_top; it is
     * saved as 500 dp on the first run and updated after each move. The view stays invisible until
     * refreshRing gets a reply.
     */
    @Override
    public void initView(View view) {
        try {
            setStatusBar(true);
            taskAnimation = view.findViewById(R.id.iv_task);
            countDownText = view.findViewById(R.id.tv_qipao_count_down);
            progressBackImage = view.findViewById(R.id.iv_back_jindu);
            progressCoverImage = view.findViewById(R.id.iv_cover_jindu);
            // When logged out, the bubble opens login; refreshBubble sets the real listener once
            // the user is logged in.
            if (!AppConfig.loggedIn) {
                taskAnimation.setOnClickListener(e -> startActivity(WxLoginActivity.class));
            }
            findView(R.id.qiandao_go).setOnClickListener(e -> startActivity(AppConfig.loggedIn ? QianDaoActivity.class : WxLoginActivity.class));
            findView(R.id.tixian_go).setOnClickListener(e -> startActivity(AppConfig.loggedIn ? TiXianNewActivity.class : WxLoginActivity.class));
            findView(R.id.tixian_go_hongbao).setOnClickListener(e -> {
                if (AppConfig.loggedIn) {
                    Intent it = new Intent(activity, TiXianNewActivity.class);
                    it.putExtra("act", "hongbao");
                    startActivity(it);
                } else {
                    startActivity(WxLoginActivity.class);
                }
            });
            findView(R.id.duobao).setOnClickListener(e -> startActivity(AppConfig.loggedIn ? DuoBaoActivity.class : WxLoginActivity.class));

            FrameLayout fl = (FrameLayout) findView(R.id.feed_content);
            initFeed();
            //创建悬浮View
            floatingView = new FloatingView();
            floatingView.setLayoutRes(R.layout.pull_video_jindu);
            floatingView.setWidth(AppUtils.dp2px(activity, 48));
            floatingView.setHeight(AppUtils.dp2px(activity, 50));
            floatingView.setMagnetEdge(3);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            String top = KeyValueStore.getInstance(activity).getString("video_fview_top");
            if (AppUtils.isEmpty(top)) {
                int x = AppUtils.dp2px(activity, 500);
                param.topMargin = x;

                KeyValueStore.getInstance(activity).putString("video_fview_top", toStr(x));
            } else {
                param.topMargin = toInt(top);
            }
            floatingView.setLayoutParams(param);
            floatingView.show();
            floatingView.setListener(new FloatingListener() {
                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    // A tap on the ring shows a toast when status is 0, and reopens the reward
                    // only while the ring is full and unclaimed.
                    if (ringStatus == 0) {
                        AppUtils.showToast(activity, "明天再领");
                    } else {
                        if (ringOpen) {
                            showZhuanquanDialog("", "", "");
                        }
                    }
                }

                @Override
                public void onMove(int x, int y) {
                    KeyValueStore.getInstance(activity).putString("video_fview_top", toStr(y));
                }
            });
            floatingMagnet = (FloatingMagnetView) floatingView.getView();
            progressView = floatingMagnet.findViewById(R.id.cpv);
            floatingMagnet.setVisibility(View.INVISIBLE);
            lingjbImage = floatingMagnet.findViewById(R.id.iv_lingjb);



            refreshRing();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * With user data, points from 1,000,000 up are shown in units of ten thousand by integer
     * division, so 1,234,567 shows as 123万+. With null, the header shows dashes and the rain and
     * trial entries are hidden.
     */
    @Override
    protected void updateBalance(ArrayMap<String, Object> userInfo) {
        try {
            if (userInfo != null) {
                setTextById(R.id.jinbi, toInt(userInfo.get("point")) >= 1000000 ? toInt(userInfo.get("point")) / 10000 + "万+" : toStr(userInfo.get("point")));
                setTextById(R.id.hongbao, userInfo.get("cash_balance"));
                findView(R.id.hongbaoyu).setVisibility(View.VISIBLE);
            } else {
                setTextById(R.id.hongbao, "-");
                setTextById(R.id.jinbi, "-");
                findView(R.id.hongbaoyu).setVisibility(View.INVISIBLE);
                findView(R.id.shiwan).setOnClickListener((e) -> {
                });
                findView(R.id.shiwan).setVisibility(View.INVISIBLE);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Stops the next-rain, trial and bubble countdowns, unregisters both install receivers and
     * destroys the feed widget, so they do not call back into this fragment afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (drawWidget != null) {
            drawWidget.destroy();
        }
        if (nextRainTimer != null) {
            nextRainTimer.cancel();
            nextRainTimer = null;
        }
        if (shiwanTimer != null) {
            shiwanTimer.cancel();
            shiwanTimer = null;
        }

        if (installReceiver != null) {
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        if (packageReceiver != null) {
            activity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        if (bubbleTimer != null) {
            bubbleTimer.cancel();
            bubbleTimer = null;
        }
    }

    /**
     * Hidden and visibility changes are passed on to the feed widget's child fragment, here and in
     * setUserVisibleHint.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (drawWidget != null && drawWidget.getFragment() != null) {
            drawWidget.getFragment().onHiddenChanged(isHidden);
        }
    }

    /**
     * Saves the ring progress and pauses it, arms the return check for task 30 while its step
     * dialog shows, and tells the server the video session ended with end=1.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (drawWidget != null && drawWidget.getFragment() != null) {
            drawWidget.getFragment().onPause();
        }
        if (progressView != null) {
            pausedPlayTime = progressView.getCurrentPlayTime();
            progressView.pause(); // 暂停
        }
        if (shiwanStepDialog != null && taskId == 30) {
            needsReturnCheck = true;
        }
        // 结束视频播放
        new HttpRequest(activity,null, "GET").request("https://api.example/api/v2/video/cost?type=mini&end=1", null);
    }

    /**
     * Entry point whenever the screen comes back. It refreshes the header and the ring, runs the
     * check chain from checkRegReward, resumes the feed and the ring, and refreshes the bubble and
     * the trial entry. It then handles a return from a trial app and tells the server a video
     * session has started. pendingNewUser is dropped if the user came back still logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.loggedIn && !pullVideoShown) {
            refreshRing();
        }
        updateBalance(AppConfig.userInfo);
        refreshInfo();
        paused = false;
        // 检测新用户奖励
        if (pendingNewUser && !AppConfig.loggedIn) {
            pendingNewUser = false;
        }
        checkRegReward();
        if (drawWidget != null && drawWidget.getFragment() != null) {
            drawWidget.getFragment().onResume();
        }
        // The coin badge hides, and the ring resumes from the progress saved in onPause.
        if (progressView != null) {
            lingjbImage.setVisibility(View.GONE);
            progressView.resume(pausedPlayTime); // 恢复
            pausedPlayTime = 0;
        }
        if (AppConfig.loggedIn) {
            refreshBubble();
        }

        refreshShiwan();

        // Only the first resume after launching the task-27 app reports its end.
        if (installPending) {
            installPending = false;
            checkVideoEnd();
        }
        checkVideoDown();
        new HttpRequest(activity,null, "GET").request("https://api.example/api/v2/video/cost?type=mini", null);
    }

    /**
     * Registers the floating view with the activity on start; onStop unregisters it.
     */
    @Override
    public void onStart() {
        super.onStart();
        floatingView.register(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        floatingView.unregister(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (drawWidget != null && drawWidget.getFragment() != null) {
            drawWidget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }
}
