/*
 * Shows the coupon task list and runs each task's flow. The list is fetched from the server, one
 * row is built per visible task, and each row's click is bound to an action chosen by task id and
 * status. The trial tasks (27, 30, 31) share one pattern: a reward video or start request, a
 * package-added broadcast that records the installed app, a launch of that app, and a report to
 * the server when this screen resumes. The server then answers with either seconds still owed or a
 * reward. onResume ties these together by reloading the list, settling a pending task-27 trial and
 * reporting usage for tasks 30 and 31.
 */
package com.yc.hxll.one.view.activity;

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
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.xcza.orange.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.yc.hxll.one.ad.AdManager;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.bdnews.BdNewsCustomListActivity;
import com.yc.hxll.one.view.activity.bdnews.BdNewsListActivity;
import com.yc.hxll.one.view.dialog.RewardDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

/**
 * Uses inherited helpers (mActivity, mContext, setText, parseint, tostring, strempty,
 * startActivity by class) throughout; none of them are declared in this class.
 */
public class LingQuanActivity extends BaseActivity {

    /**
     * Install listener for tasks 30 and 31. The close button, onDestroy and the receiver's own
     * onReceive all unregister it and null this field, so null means no registration is live and a
     * second unregister is never attempted.
     */
    PackageAddedReceiver packageReceiver;

    /**
     * These fields are static so the tracked package, ticket, start time and task id survive the
     * activity being recreated while the user is in another app.
     */
    static long trackStartTime;
    /**
     * Milliseconds of task-31 play summed over every trip to the app: each report adds the latest
     * session and stores the total back. Example: 20000 ms on the first trip, then 30000 ms on the
     * second, sends 50000.
     */
    static long trackedDuration;
    /**
     * Package recorded by PackageAddedReceiver for tasks 30 and 31. It is reset to empty when the
     * user abandons or closes the trial, or when a reward is granted.
     */
    static String trackedPackage = "";
    /**
     * Sent as the ticket parameter of the usage report. It is cleared on the same abandon, close
     * and reward paths as trackedPackage.
     */
    static String taskTicket = "";
    /**
     * Set just before the user leaves for the tracked app, and in onPause for task 30 while the
     * step dialog is open. reportUsageTime clears it on entry, so each trip produces at most one
     * report.
     */
    private static boolean awaitingReturn;
    /**
     * Only one step dialog exists at a time: while this is non-null, showStepDialog rewrites its
     * text instead of building another. Every dismiss path must null it, or the next call would
     * update a dialog that is already gone.
     */
    AlertDialog stepDialog;
    /**
     * Id of the running task 30 or 31. Task 31 measures wall-clock time; any other id reads usage
     * stats.
     */
    static int taskId = 0;
    /**
     * Task-27 install listener. It is registered only after the click ticket arrives and
     * unregistered on the first install, on ad close, or in onDestroy, whichever comes first.
     */
    private InstallBroadcastReceiver installReceiver;
    /**
     * True only after the click request returned a ticket during the current ad. onAdClose relies
     * on it to choose between submitting the task and showing a toast.
     */
    private boolean ticketReady = false;
    /**
     * Package installed during task 27. It is launched by launchTrackedApp and named in the reward
     * dialogs; empty means no app is pending.
     */
    private String targetPackage = "";
    private String ticket = "";
    /**
     * Set only after the app launch succeeded. onResume clears it and calls settleTrial, so a
     * single return triggers one settle.
     */
    private boolean rewardPending = false;
    /**
     * Ticket from the task-27 start request. settleTrial returns early while it is empty.
     */
    private String endTicket = "";
    /**
     * Timers for rows in the waiting state. They are cancelled on every rebuild so that an old
     * timer cannot write to a removed row or trigger an extra reload when it ends.
     */
    private final ArrayList<CountDownTimer> countdowns = new ArrayList<>();

    /**
     * Rebuilds the rows from the response's items list, where each item is a map carrying at least
     * st and id. The st value picks the look and the click binding: 3 gives no row, 0 an active
     * button, 1 a countdown or a claim, and anything else a grey button.
     */
    private void renderTaskList(ArrayMap<String, Object> response) {
        ArrayList<ArrayMap<String, Object>> tasks = (ArrayList<ArrayMap<String, Object>>) response.get("items");
        LinearLayout parentLayout = findViewById(com.kwad.sdk.R.id.content);
        // The container and the live timers are both cleared first, so a reload replaces the list
        // rather than appending to it.
        parentLayout.removeAllViews();
        for (CountDownTimer countdown : countdowns) countdown.cancel();
        countdowns.clear();
        for (int i = 0; i < tasks.size(); i++) {
            ArrayMap<String, Object> task = tasks.get(i);
            int taskStatus = parseint(task.get("st"));
            int taskId = parseint(task.get("id"));
            // Items whose status is 3 get no row at all, and their index still counts in the
            // corner logic below.
            if (taskStatus != 3) {
                View itemView = View.inflate(mActivity, R.layout.item_task, null);
                // Id 10 is the sign-in row, which uses its own section of the item layout. A click
                // opens sign-in or login with request code 0, and onActivityResult closes this
                // screen if that returns RESULT_OK.
                if (taskId == 10) {
                    setText(itemView, R.id.qiandao_title, task.get("title"));
                    setText(itemView, R.id.qiandao_desc, task.get("desc"));
                    itemView.setOnClickListener(v ->
                            startActivityForResult(new Intent(mContext, AppConfig.loggedIn ? QianDaoActivity.class : WxLoginActivity.class), 0));
                    ImageView statusImage = itemView.findViewById(R.id.qiandao_btn);
                    // Status 0 shows the not-yet-signed image; every other status shows the
                    // finished image.
                    statusImage.setImageResource(taskStatus == 0 ? R.drawable.task_qiandao : R.drawable.task_qiandao_finish);
                    itemView.findViewById(R.id.qiandao).setVisibility(View.VISIBLE);
                } else {
                    // Corners are chosen by index, not id: the last row gets bottom corners and no
                    // divider, and the row at index 1 gets top corners. With exactly two items,
                    // index 1 is also the last row and takes the bottom style, because that check
                    // runs first.
                    if (i == tasks.size() - 1) {
                        itemView.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_bottom_10);
                        itemView.findViewById(R.id.line).setVisibility(View.GONE);
                    } else if (i == 1) {
                        itemView.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_top_10);
                        itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    } else {
                        itemView.findViewById(R.id.task).setBackgroundColor(Color.parseColor("#ffffff"));
                        itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    }
                    setText(itemView, com.kwad.sdk.R.id.title, task.get("title"));
                    setText(itemView, R.id.desc, task.get("desc"));
                    // A numeric coupon value such as 5 is shown as +5 and hidden when it is 0 or
                    // less. A value that fails to parse is shown as it is and kept visible
                    // whenever it is non-empty.
                    try {
                        int couponAmount = Integer.parseInt(tostring(task.get("coupon")));
                        setText(itemView, R.id.tixianquan_text, "+" + couponAmount);
                        itemView.findViewById(R.id.tixianquan).setVisibility(couponAmount > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        setText(itemView, R.id.tixianquan_text, task.get("coupon"));
                        itemView.findViewById(R.id.tixianquan).setVisibility(!strempty(task.get("coupon")) ? View.VISIBLE : View.GONE);
                    }

                    // INVISIBLE rather than GONE keeps the badge's space, so rows stay aligned
                    // whether or not high is 1.
                    itemView.findViewById(R.id.zg_jinbi).setVisibility(task.containsKey("high") && parseint(task.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);
                    itemView.findViewById(R.id.zg_quan).setVisibility(task.containsKey("high") && parseint(task.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);

                    // Same parse-or-raw handling as the coupon badge above.
                    try {
                        int goldAmount = Integer.parseInt(tostring(task.get("jinbi")));
                        setText(itemView, R.id.jinbi_text, "+" + goldAmount);
                        itemView.findViewById(R.id.jinbi).setVisibility(goldAmount > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        setText(itemView, R.id.jinbi_text, task.get("jinbi"));
                        itemView.findViewById(R.id.jinbi).setVisibility(!strempty(task.get("jinbi")) ? View.VISIBLE : View.GONE);
                    }
                    // rate has the form "done$total" and is split on a literal dollar sign,
                    // escaped because split takes a regex. For example, "3$10" shows a red 3 over
                    // 10, with progress 3 of max 10. Task 23 passes both numbers through
                    // AppUtils.formatNumber first. A rate without a dollar sign leaves the
                    // progress section hidden.
                    if (!strempty(task.get("rate")) && tostring(task.get("rate")).contains("$")) {
                        String[] rateParts = tostring(task.get("rate")).split("\\$");
                        setText(itemView, R.id.jindu_text, taskId == 23
                                ? "<font color='#F6221D'>" + AppUtils.formatNumber(parseint(rateParts[0])) + "</font>/" + AppUtils.formatNumber(parseint(rateParts[1]))
                                : "<font color='#F6221D'>" + rateParts[0] + "</font>/" + rateParts[1]);
                        ProgressBar progressBar = itemView.findViewById(R.id.jindu_pro);
                        progressBar.setMax(parseint(rateParts[1]));
                        progressBar.setProgress(parseint(rateParts[0]));
                        itemView.findViewById(R.id.jindu).setVisibility(View.VISIBLE);
                    }
                    
                    // Active task: a green button whose action depends on the id, bound by
                    // bindTaskClick.
                    if (taskStatus == 0) {
                        setText(itemView, R.id.btn, tostring(task.get("text")));
                        itemView.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_lv);
                        itemView.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                        bindTaskClick(taskId, itemView);
                    } else if (taskStatus == 1) {
                        int countdownTime = parseint(task.get("time"));
                        // A positive time value starts a countdown in seconds, and the list is
                        // reloaded when it ends; a rebuilt list or a destroyed screen cancels it.
                        // With 0 or less the reward can be claimed now.
                        if (countdownTime > 0) {
                            // The long literal keeps the duration in long arithmetic. onTick adds
                            // 1000 ms before formatting, so 8999 ms left is passed as 9999.
                            countdowns.add(new CountDownTimer(countdownTime * 1000L, 1000L) {
                                public void onFinish() {
                                    loadCouponInfo();
                                }

                                public void onTick(long millisUntilFinished) {
                                    setText(itemView, R.id.btn, AppUtils.formatTime((int) millisUntilFinished + 1000));
                                }
                            }.start());
                            itemView.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                            itemView.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                        } else {
                            // The whole row claims the reward. The animated GIF is cached by Glide
                            // at the resource level.
                            itemView.setOnClickListener(v -> claimTaskReward(taskId));
                            Glide.with(mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.task_btn_gif).into((ImageView) itemView.findViewById(R.id.btn_lingqu));
                            itemView.findViewById(R.id.btn_lingqu).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.btn).setVisibility(View.GONE);
                        }
                    } else {
                        // Any other status gets a grey button. bindTaskClickAfterWait gives only
                        // some ids a click action.
                        bindTaskClickAfterWait(taskId, itemView);
                        setText(itemView, R.id.btn, tostring(task.get("text")));
                        itemView.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                        itemView.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                    }
                    itemView.findViewById(R.id.task).setVisibility(View.VISIBLE);
                }
                parentLayout.addView(itemView);
            }
        }
    }

    /**
     * Runs task 27 once the user accepts the intro dialog. Ticket, readiness and target are reset,
     * then reward video slot 25 is shown. When the ad shows, a click ticket is fetched and the
     * install listener is registered. On close, the task is submitted with that ticket if one
     * arrived. The reply either pays out at once or, when it carries budget_coin, asks for a trial
     * of the installed app.
     */
    private void startTicketTask(AlertDialog dialog) {
        ticketReady = false;
        ticket = "";
        targetPackage = "";
        AdManager.getInstance().showRewardVideo(mActivity, 25, "", new AdManager.AdListener() {

            @Override
            public void onAdShow() {
                // onAdShow can only fetch a ticket while ticket is still empty, and this method
                // emptied it, so one attempt makes at most one click request.
                if (strempty(ticket)) {
                    new HttpRequest(mActivity, new ResponseCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> response) {
                            ticket = tostring(response.get("ticket"));
                            ticketReady = true;
                            // The null check prevents a second registration if a ticket arrives
                            // again before the receiver is cleared.
                            if (null == installReceiver) {
                                installReceiver = new InstallBroadcastReceiver();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                filter.addDataScheme("package");
                                mActivity.registerReceiver(installReceiver, filter);
                            }
                        }
                    }, "GET").request("https://app.example/api/v2/videodown2/click?id=27", null);
                }
            }

            @Override
            public void onAdClose() {
                if (ticketReady) {
                    ticketReady = false;
                    // InstallBroadcastReceiver unregisters itself once an install is seen, so a
                    // receiver still present here means no install happened during the ad.
                    if (null != installReceiver) {
                        mActivity.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    new HttpRequest(mActivity, new ResponseCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> response) {
                            dialog.dismiss();
                            // budget_coin marks a reward that still needs a trial.
                            // showRewardDialog names targetPackage and launches it.
                            if (response.containsKey("budget_coin")) {
                                showRewardDialog(parseint(response.get("coin")), parseint(response.get("coupon")), parseint(response.get("budget_coin")), parseint(response.get("budget_coupon")), parseint(response.get("time")));
                            } else {
                                // A reply without budget_coin pays at once, so no app is left to
                                // trial and the target is cleared.
                                targetPackage = "";
                                RewardDialog.getInstance().show(mActivity, 0, parseint(response.get("coin")), 0.0F, parseint(response.get("coupon")), "", "完成任务", new RewardDialog.RewardDialogListener() {
                                    @Override
                                    public void onDismiss() {
                                        // onResume is called directly to reload the list and rerun
                                        // the settle and report checks after the reward dialog
                                        // closes.
                                        onResume();
                                    }
                                });
                            }
                        }
                    }).request("https://app.example/api/v2/videodown2/index", "id=27&ticket=" + ticket);
                    // The request body was built with the ticket above, so clearing it here only
                    // readies the next attempt.
                    ticket = "";
                } else {
                    AppUtils.showToast(mActivity, "请按要求完成任务");
                }
            }
        });
        // Sent right after the ad request with no callback, so nothing in this code reads its
        // reply.
        new HttpRequest(mActivity, null, "GET").request("https://app.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Fetches task 27's coin and coupon amounts and shows the intro dialog. Its start button
     * passes the dialog to startTicketTask so the submit reply can dismiss it; the other two
     * buttons only dismiss it.
     */
    private void showTrialDialog() {
        new HttpRequest(mActivity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                Window window = dialog.getWindow();
                // An AlertDialog installs its own content when first shown, so the custom layout
                // is set after show(); setting it earlier would be replaced.
                dialog.show();
                window.setContentView(R.layout.dialog_video_shiwan);
                dialog.setCancelable(false);
                setText(window, R.id.jine, "+" + response.get("coin"));
                setText(window, R.id.tixianquan, "+" + response.get("coupon"));
                window.findViewById(R.id.btn).setOnClickListener(view -> startTicketTask(dialog));
                window.findViewById(R.id.channel).setOnClickListener(view -> dialog.dismiss());
                window.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());
            }
        }, "GET").request("https://app.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Shows or refreshes the last-step dialog for tasks 30 and 31. The step text asks for 60 minus
     * the given value in seconds; for example, 45 gives 15. The button launches trackedPackage,
     * and both abandon buttons clear the shared trial state.
     */
    final void showStepDialog(int timeRemaining) {
        String displayName = "刚才下载的APP";
        // If the package is not installed, or its name is empty, the lookup throws and the fixed
        // fallback label stays.
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(trackedPackage, PackageManager.GET_META_DATA);
            displayName = packageManager.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Task 30 asks the user to open the app and register; other ids ask them to open it with
        // the button below.
        String description = taskId == 30
                ? "1、打开<b>“" + displayName + "”</b>并注册<br/>2、完成注册后体验<font color='#f32626'>" + (60 - timeRemaining) + "秒</font>"
                : "1、点击下方按钮打开<b>“" + displayName + "”</b><br/>2、完成注册后体验<font color='#f32626'>" + (60 - timeRemaining) + "秒</font>";
        // An open dialog only gets its step text rewritten, and its existing button handlers stay
        // in place.
        if (null != stepDialog) {
            setText(stepDialog.getWindow(), R.id.step, description);
            return;
        }
        stepDialog = new AlertDialog.Builder(mActivity).create();
        Window window = stepDialog.getWindow();
        stepDialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        stepDialog.setCancelable(false);
        setText(window, com.kwad.sdk.R.id.title, "还差一步◎即可领奖");
        setText(window, R.id.btn, "前往注册并体验");
        setText(window, R.id.channel, "放弃奖励");
        setText(window, R.id.step, description);
        window.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            // Marks that the next onResume should report usage. Task 31 also starts its wall-clock
            // timer here, because it does not read usage stats. An app that is gone takes the mark
            // back and only shows a toast.
            awaitingReturn = true;
            if (taskId == 31) {
                trackStartTime = System.currentTimeMillis();
            }
            try {
                // A missing package or launch intent lands in the catch.
                startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(trackedPackage));
            } catch (Exception e) {
                awaitingReturn = false;
                AppUtils.showToast(mActivity, "找不到该APP，请勿卸载");
            }
        });
        // Abandoning clears the dialog and the static trial state; taskId and any registered
        // packageReceiver are left as they are.
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            stepDialog.dismiss();
            stepDialog = null;
            trackStartTime = 0;
            taskTicket = "";
            trackedPackage = "";
        });
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(v -> {
            stepDialog.dismiss();
            stepDialog = null;
            trackStartTime = 0;
            taskTicket = "";
            trackedPackage = "";
        });
    }

    /**
     * Starts task 30 or 31. The id is stored in the static field first, because the receivers,
     * onPause and reportUsageTime read it later. The server's index reply fills the intro dialog,
     * and its start button either asks for usage access (every id but 31, when access is missing)
     * or requests the start and hands the reply and dialog to TrialStartCallback.
     */
    private void loadVideoTask(int taskIdValue) {
        taskId = taskIdValue;
        new HttpRequest(mActivity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                Window window = dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_shiwan);
                dialog.setCancelable(false);
                setText(window, R.id.jine, "+" + response.get("coin"));
                setText(window, R.id.tixianquan, "+" + response.get("coupon"));
                setText(window, com.kwad.sdk.R.id.content, "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
                setText(window, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
                window.findViewById(R.id.tip).setVisibility(View.VISIBLE);
                window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
                window.findViewById(R.id.btn).setOnClickListener(view -> {
                    // task 31 measures time itself; the others read it from usage stats
                    if (taskId != 31 && !hasUsageAccess()) {
                        showUsageAccessDialog();
                    } else {
                        new HttpRequest(mActivity, new TrialStartCallback(this, dialog), "GET").request("https://app.example/api/v3/videodown3/start?id=" + taskId, null);
                    }
                });
                window.findViewById(R.id.close).setOnClickListener(view -> {
                    dialog.dismiss();
                    // Closing here also drops the install listener, so an install after cancelling
                    // is not recorded.
                    if (null != packageReceiver) {
                        mActivity.unregisterReceiver(packageReceiver);
                        packageReceiver = null;
                    }
                    trackStartTime = 0;
                    taskTicket = "";
                    trackedPackage = "";
                });
            }
        }, "GET").request("https://app.example/api/v3/videodown3/index?id=" + taskId, null);
    }

    /**
     * Shown after task 27's ad when part of the reward still waits on a trial. It shows the
     * amounts paid now, the pending budget and the seconds played so far. The button launches
     * targetPackage; closing leads to the pending-reward dialog, so the remaining budget is shown
     * again.
     */
    private void showRewardDialog(int goldAmount, int couponAmount, int budgetGold, int budgetCouponAmount, int trialSeconds) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        setText(window, R.id.jinbi, "+" + goldAmount);
        setText(window, R.id.tixianquan, "+" + couponAmount);
        setText(window, R.id.jinbi_tag, "金币:" + budgetGold);
        setText(window, R.id.tixianquan_tag, "提现券:" + budgetCouponAmount);
        setText(window, com.kwad.sdk.R.id.time, "已试玩" + trialSeconds + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>安装“<b><font color='#1B4CCD'>" + getAppLabel(targetPackage) + "</font></b>”再<b>点击下方按钮打开试玩60秒</b>以上，即可获得该奖励");
        window.findViewById(R.id.btn).setOnClickListener(v -> launchTrackedApp(dialog));
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            showPendingRewardDialog(budgetGold, budgetCouponAmount, trialSeconds);
        });
    }

    /**
     * Same layout with the paid-now row hidden, showing only the budget still waiting on the
     * trial. Its close button clears targetPackage, after which launchTrackedApp can no longer
     * open the app.
     */
    private void showPendingRewardDialog(int budgetGold, int budgetCouponAmount, int trialSeconds) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        window.findViewById(R.id.jl_value).setVisibility(View.GONE);
        window.findViewById(R.id.line_tag_img).setVisibility(View.GONE);
        setText(window, com.kwad.sdk.R.id.title, "待领奖励");
        setText(window, R.id.jinbi_tag, "金币:" + budgetGold);
        setText(window, R.id.tixianquan_tag, "提现券:" + budgetCouponAmount);
        setText(window, com.kwad.sdk.R.id.time, "已试玩" + trialSeconds + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(targetPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener(v -> launchTrackedApp(dialog));
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            targetPackage = "";
        });
    }

    /**
     * Voice-ad task. A GET to the voice endpoint comes first, and its reply supplies the ticket
     * used later. The SDK then loads an ad for the user's uuid. Each reward verification posts a
     * step to the server and adds its coins and coupons to running totals, which one reward dialog
     * shows when the ad closes.
     */
    private void loadVoiceAd() {
        new HttpRequest(mActivity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                SpeechVoiceSdk.getAdManger().loadVoiceAd(mActivity,
                        new AdSlot.Builder().resourceId("").setUserId(tostring(AppConfig.userInfo.get("uuid"))).build(),
                        new VoiceAdLoadListener() {
                            @Override
                            public void onAdLoadError(int errorCode, String message) {
                                // The toast is posted to the UI thread because it must be shown
                                // there.
                                mActivity.runOnUiThread(() -> AppUtils.showToast(mActivity, "广告请求频繁，请稍后重试"));
                            }

                            @Override
                            public void onAdLoadSuccess(float ecpm, int noticePercent, int goldPercent) {
                                SpeechVoiceSdk.getAdManger().showVoiceAd(mActivity, new SimpleVoiceAdListener() {

                                    int coinTotal = 0;
                                    int couponTotal = 0;
                                    String message = "";
                                    boolean rewardReady = false;
                                    private boolean rewardGiven = false;

                                    // Builds the label the SDK displays, not the amount the server
                                    // pays: amount = moneyReturn / 1000 and coins = round(10000 ×
                                    // amount × 0.5). For example, 20 gives amount 0.02 and 100
                                    // coins; since 20 is above 10, the name also carries
                                    // round(0.02 × 800 × 0.5) = 8 coupons. A value of 8 gives 40
                                    // coins and a coin-only name.
                                    public AdReward getRewardInfo(float moneyReturn, AdReward adReward, int stepnum, boolean isValid) {
                                        float amount = moneyReturn / 1000f;
                                        int coins = Math.round(10000f * amount * 0.5F);
                                        if (moneyReturn > 10) {
                                            adReward.setRewardName("金币+" + Math.round(amount * 800f * 0.5F) + "提现券");
                                        } else {
                                            adReward.setRewardName("金币");
                                        }
                                        adReward.setRewardCount(coins);
                                        return adReward;
                                    }

                                    public void onAdClose() {
                                        super.onAdClose();
                                        // rewardReady is set only after a server reply succeeds,
                                        // and rewardGiven makes sure a second close cannot open a
                                        // second dialog.
                                        if (rewardReady && !rewardGiven) {
                                            rewardGiven = true;
                                            RewardDialog.getInstance().show(mContext, 0, coinTotal, 0, couponTotal, "", "语音红包", new RewardDialog.RewardDialogListener() {
                                                @Override
                                                public void onDismiss() {
                                                    onResume();
                                                }
                                            });
                                        }
                                    }

                                    public void onAdError(int errorCode) {
                                        super.onAdError(errorCode);
                                        mActivity.runOnUiThread(() -> AppUtils.showToast(mActivity, "广告请求频繁，请稍后重试"));
                                    }

                                    // Each verification adds to the totals with +=, so several
                                    // steps in one ad sum up. The sign is computed over the token
                                    // followed by ecpm in string form; for example, token "tok"
                                    // and 12.5 give "tok12.5". The ticket comes from the outer
                                    // voice reply.
                                    public void onRewardVerify(String token, float ecpm, int noticePercent, boolean skipped) {
                                        super.onRewardVerify(token, ecpm, noticePercent, skipped);
                                        new HttpRequest(mActivity, new ResponseCallback() {
                                            @Override
                                            public void onSuccess(ArrayMap<String, Object> response) {
                                                coinTotal += parseint(response.get("coin"));
                                                couponTotal += parseint(response.get("coupon"));
                                                message = tostring(response.get("message"));
                                                rewardReady = true;
                                            }
                                        }).request("https://app.example/api/v2/voice/index", "stepnum=" + noticePercent + "&tagid=" + token + "&icpm=" + ecpm + "&ticket=" + response.get("ticket") + "&sign=" + AppUtils.sign(token + ecpm));
                                    }
                                });
                            }
                        });
            }
        }, "GET").request("https://app.example/api/v2/voice/index", null);
    }

    /**
     * Launches the installed task-27 app. rewardPending is set only if startActivity did not
     * throw, so only a real launch leads to a settle on return. The start request then stores
     * endTicket, which settleTrial needs, and closes the dialog.
     */
    private void launchTrackedApp(AlertDialog dialog) {
        try {
            startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(targetPackage));
            rewardPending = true;
            new HttpRequest(mActivity, new ResponseCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> response) {
                    endTicket = tostring(response.get("ticket"));
                    dialog.dismiss();
                }
            }, "GET").request("https://app.example/api/v2/videodown2/start?id=27", null);
        } catch (Exception e) {
            AppUtils.showToast(mActivity, "找不到该APP，请勿卸载");
        }
    }

    /**
     * Submits the task-27 trial with endTicket once the user returns. A reply still carrying
     * budget_coin means the trial was not long enough, so the pending dialog is shown again with
     * the updated seconds. Otherwise the reward is shown and the target cleared.
     */
    private void settleTrial() {
        if (strempty(endTicket)) return;
        new HttpRequest(mActivity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                if (response.containsKey("budget_coin")) {
                    showPendingRewardDialog(parseint(response.get("budget_coin")), parseint(response.get("budget_coupon")), parseint(response.get("time")));
                } else {
                    targetPackage = "";
                    RewardDialog.getInstance().show(mActivity, 0, parseint(response.get("coin")), 0, parseint(response.get("coupon")), "", "完成任务", new RewardDialog.RewardDialogListener() {
                        @Override
                        public void onDismiss() {
                            onResume();
                        }
                    });
                }
            }
        }).request("https://app.example/api/v2/videodown2/end", "id=27&ticket=" + endTicket);
    }

    /**
     * Sends the time spent in the tracked app for tasks 30 and 31. Task 31 uses wall-clock time
     * since the launch, plus the earlier sessions. Other ids subtract the foreground total saved
     * at install from the current total; for example, a baseline of 120000 ms and a current total
     * of 185000 ms give 65000. A reply with time updates the step dialog, and one without it pays
     * out and clears the trial.
     */
    private void reportUsageTime() {
        if (!awaitingReturn) return;
        awaitingReturn = false;
        // For ids other than 31, trackStartTime holds a usage-stats foreground total rather than a
        // clock time, set by PackageAddedReceiver.
        long elapsed = (taskId == 31 ? System.currentTimeMillis() : getForegroundTime(trackedPackage)) - trackStartTime;
        if (taskId == 31) {
            elapsed += trackedDuration;
            trackedDuration = elapsed;
        }
        // the elapsed time is sent followed by two random digits and the user id
        new HttpRequest(mActivity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                if (response.containsKey("time")) {
                    showStepDialog(parseint(response.get("time")));
                } else {
                    if (stepDialog != null) {
                        stepDialog.dismiss();
                        stepDialog = null;
                    }
                    trackStartTime = 0;
                    taskTicket = "";
                    trackedPackage = "";
                    RewardDialog.getInstance().show(mActivity, 0, parseint(response.get("coin")), 0, parseint(response.get("coupon")), "", "完成任务", new RewardDialog.RewardDialogListener() {
                        @Override
                        public void onDismiss() {
                            onResume();
                        }
                    });
                }
            }
        }).request("https://app.example/api/v3/videodown3/index?id=" + taskId + "&ticket=" + taskTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }

    /**
     * Claims a finished task. The list is reloaded at once, and the reward dialog receives the
     * reply's double flag and ticket, then runs onResume when it is dismissed.
     */
    private void claimTaskReward(int taskIdValue) {
        new HttpRequest(mActivity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                loadCouponInfo();
                RewardDialog.getInstance().show(mContext, parseint(response.get("double")), parseint(response.get("coin")), 0, parseint(response.get("coupon")), tostring(response.get("ticket")), "完成任务", new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onDismiss() {
                        onResume();
                    }
                });
            }
        }).request("https://app.example/api/v2/zhuan/done", "id=" + taskIdValue);
    }

    /**
     * Intro dialog for video tasks 6, 11 and 13, opened from VideoTaskCallback. The ad slot is
     * chosen by type: 11 gives 16, 13 gives 20, and any other id gives 11. VideoTaskAdListener
     * receives the dialog and the type.
     */
    final void showTaskDialog(int taskTypeId, ArrayMap<String, Object> taskData) {
        try {
            // The guard stops the dialog from opening on an activity that is already finishing
            // when the server reply arrives.
            if (mActivity.isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);
            setText(window, R.id.jine, "+" + taskData.get("coin"));
            setText(window, R.id.tixianquan, "+" + taskData.get("coupon"));
            setText(window, R.id.step_title, "任务要求");
            setText(window, com.kwad.sdk.R.id.content, "点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");
            window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener(view -> AdManager.getInstance().showRewardVideo(mActivity, taskTypeId == 11 ? 16 : taskTypeId == 13 ? 20 : 11, "", new VideoTaskAdListener(this, dialog, taskTypeId)));
            window.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the screenshot-task SDK with the user's uuid and styling options. The oaid is
     * preferred as device id, and the imei is used only when the oaid is empty. Any exception is
     * printed rather than thrown.
     */
    private void startScreenshotSdk() {
        try {
            MokuOptions options = new MokuOptions();
            options.putString("userId", tostring(AppConfig.userInfo.get("uuid")));
            options.putString("appId", "");
            options.putString("appSecret", "");
            if (!strempty(AppConfig.oaid)) options.putString("oaid", AppConfig.oaid);
            else options.putString("imei", AppConfig.imei);
            options.putInteger("cutInType", 0);
            options.putString("titleText", "截图任务");
            options.putString("titleColor", "#1B4CCD");
            options.putString("statusBarColor", "#1B4CCD");
            options.putString("titleBackColor", "#ffffff");
            options.putString("titleTextColor", "#ffffff");
            MokuHelper.startSdk(mActivity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Explains how to grant usage access and opens the system usage-access settings list. The user
     * has to come back and press start again, because nothing rechecks access on return.
     */
    final void showUsageAccessDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        setText(window, com.kwad.sdk.R.id.title, "开启系统权限");
        setText(window, R.id.btn, "立即开启");
        setText(window, R.id.open_quanxian, "1、在列表中找到<b>“" + getString(com.qq.e.R.string.app_name) + "”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        window.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(view -> {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            dialog.dismiss();
        });
        window.findViewById(R.id.channel).setOnClickListener(view -> dialog.dismiss());
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Returns the total foreground milliseconds recorded for the package over the past month, or 0
     * when the package has no entry. The same window is used for the baseline at install and for
     * the later reading, so reportUsageTime can subtract one from the other.
     */
    final long getForegroundTime(String packageName) {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, -1);
        long startTime = calendar.getTimeInMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) mActivity.getSystemService(Context.USAGE_STATS_SERVICE);
        long totalForeground = 0;
        Map<String, UsageStats> usageStatsMap = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime);
        for (String key : usageStatsMap.keySet()) {
            if (key.equals(packageName)) {
                UsageStats stats = usageStatsMap.get(key);
                if (null != stats) totalForeground = stats.getTotalTimeInForeground();
            }
        }
        return totalForeground;
    }

    /**
     * Click actions for rows in the active state. A logged-out user gets the login screen on every
     * id. Ids 7, 8 and 23 switch a main-screen tab and finish with RESULT_OK. Ids 6, 11, 13, 16,
     * 18 and 9 make a server request first. Id 5 gets an empty listener, and any id not listed
     * gets no listener at all.
     */
    private void bindTaskClick(int taskId, View itemView) {
        if (!AppConfig.loggedIn) {
            itemView.setOnClickListener(view -> startActivity(WxLoginActivity.class));
            return;
        }
        switch (taskId) {
            case 5:
                itemView.setOnClickListener(view -> {
                });
                break;
            case 6:
            case 11:
            case 13:
                // The id is passed on so VideoTaskCallback can later pick the matching ad slot in
                // showTaskDialog.
                itemView.setOnClickListener(view -> new HttpRequest(mActivity, new VideoTaskCallback(this, taskId), "GET").request("https://app.example/api/v2/videodown/index?id=" + taskId, null));
                break;
            case 7:
                itemView.setOnClickListener(view -> {
                    MainActivity.openNewsTab(1);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                break;
            case 8:
                itemView.setOnClickListener(view -> {
                    MainActivity.openNewsTab(0);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                break;
            case 9:
                itemView.setOnClickListener(view -> new HttpRequest(mActivity, new VideoRewardCallback(this)).request("https://app.example/api/v2/zhuan/video", "type=2"));
                break;
            case 14:
                itemView.setOnClickListener(view -> startActivity(WebDouYinActivity.class));
                break;
            case 15:
                itemView.setOnClickListener(view -> loadVoiceAd());
                break;
            case 16:
                itemView.setOnClickListener(view -> new HttpRequest(mActivity, new AliTaskCallback(this), "GET").request("https://app.example/api/v2/zhuan/aliaaa", null));
                break;
            case 17:
                itemView.setOnClickListener(view -> startActivity(WaiMaiActivity.class));
                break;
            case 18:
                itemView.setOnClickListener(view -> new HttpRequest(mActivity, new MtTaskCallback(this), "GET").request("https://app.example/api/v2/zhuan/mt", null));
                break;
            case 21:
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mActivity, DetailActivity.class);
                    intent.putExtra("act", "kankan");
                    startActivity(intent);
                });
                break;
            case 22:
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mActivity, VideoActivity.class);
                    intent.putExtra("isfinsh", false);
                    startActivity(intent);
                });
                break;
            case 23:
                itemView.setOnClickListener(view -> {
                    MainActivity.selectTab(0);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                break;
            case 24:
                itemView.setOnClickListener(view -> {
                    // The news list screen is chosen by the global flag. Here isfinsh is false,
                    // whereas the waiting-state binding passes true.
                    Intent intent = new Intent(mActivity, AppConfig.useCustomNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
                    intent.putExtra("isfinsh", false);
                    startActivity(intent);
                });
                break;
            case 25:
                itemView.setOnClickListener(view -> startScreenshotSdk());
                break;
            case 26:
                itemView.setOnClickListener(view -> startActivity(CsjNewsActivity.class));
                break;
            case 27:
                itemView.setOnClickListener(view -> showTrialDialog());
                break;
            case 30:
                itemView.setOnClickListener(view -> loadVideoTask(30));
                break;
            case 31:
                itemView.setOnClickListener(view -> loadVideoTask(31));
                break;
            default:
                break;
        }
    }

    /**
     * Single refresh path for the whole screen: one coupon reply feeds both the task rows and the
     * top progress section. It runs on every resume, when a countdown ends, and after each claim.
     */
    final void loadCouponInfo() {
        new HttpRequest(mActivity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                renderTaskList(response);
                renderCouponProgress(response);
            }
        }).request("https://app.example/api/v2/zhuan/coupon", null);
    }

    /**
     * Click actions for rows in the waiting state. This is a subset of bindTaskClick with no login
     * check. Ids 16 and 18 use their Done callbacks, ids 22 and 24 pass isfinsh true, and the
     * trial and video ids get no listener.
     */
    private void bindTaskClickAfterWait(int taskId, View itemView) {
        switch (taskId) {
            case 7:
                itemView.setOnClickListener(view -> {
                    MainActivity.openNewsTab(1);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                break;
            case 8:
                itemView.setOnClickListener(view -> {
                    MainActivity.openNewsTab(0);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                break;
            case 14:
                itemView.setOnClickListener(view -> startActivity(WebDouYinActivity.class));
                break;
            case 16:
                itemView.setOnClickListener(view -> new HttpRequest(mActivity, new AliTaskDoneCallback(this), "GET").request("https://app.example/api/v2/zhuan/aliaaa", null));
                break;
            case 18:
                itemView.setOnClickListener(view -> new HttpRequest(mActivity, new MtTaskDoneCallback(this), "GET").request("https://app.example/api/v2/zhuan/mt", null));
                break;
            case 21:
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mActivity, DetailActivity.class);
                    intent.putExtra("act", "kankan");
                    startActivity(intent);
                });
                break;
            case 22:
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mActivity, VideoActivity.class);
                    intent.putExtra("isfinsh", true);
                    startActivity(intent);
                });
                break;
            case 23:
                itemView.setOnClickListener(view -> {
                    MainActivity.selectTab(0);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                break;
            case 24:
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mActivity, AppConfig.useCustomNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
                    intent.putExtra("isfinsh", true);
                    startActivity(intent);
                });
                break;
            case 25:
                itemView.setOnClickListener(view -> startScreenshotSdk());
                break;
            case 26:
                itemView.setOnClickListener(view -> startActivity(CsjNewsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * On versions above KitKat, the usage-stats app-op for this uid and package is read. On KitKat
     * and below, access is assumed. Only MODE_ALLOWED counts, so a default mode is treated as no
     * access.
     */
    final boolean hasUsageAccess() {
        AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = AppOpsManager.MODE_ALLOWED;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), mActivity.getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Fills the top progress block from the nested coupon map. An empty tip hides the claim marker
     * but keeps its space. The rate uses the same "done$total" format as the rows, so "3$10" shows
     * 3/10 with progress 3 of 10.
     */
    private void renderCouponProgress(ArrayMap<String, Object> response) {
        ArrayMap<String, Object> couponInfo = (ArrayMap<String, Object>) response.get("coupon");
        setText(R.id.lq_jindu_ms, couponInfo.get("desc"));
        findViewById(R.id.lq_linqu).setVisibility(strempty(couponInfo.get("tip")) ? View.INVISIBLE : View.VISIBLE);
        if (!strempty(couponInfo.get("rate")) && tostring(couponInfo.get("rate")).contains("$")) {
            String[] parts = tostring(couponInfo.get("rate")).split("\\$");
            setText(R.id.lq_jindu_text, parts[0] + "/" + parts[1]);
            ProgressBar progressBar = findViewById(R.id.lq_jindu);
            progressBar.setMax(parseint(parts[1]));
            progressBar.setProgress(parseint(parts[0]));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns RESULT_OK, such as the sign-in screen opened with request code 0,
        // closes this screen and passes RESULT_OK on to its caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Receivers registered on mActivity must be unregistered before it is destroyed, or the
     * registration leaks. The task countdowns stop with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (CountDownTimer countdown : countdowns) countdown.cancel();
        if (null != installReceiver) {
            mActivity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        if (null != packageReceiver) {
            mActivity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    @Override
    protected void onLoad(Bundle bundle) {
        // The back control only finishes; no result is set, so the caller sees the default result.
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_lingquan);
        // With a transparent status bar the content starts under it, so the spacer view is set to
        // the status bar's height.
        setStatusBarFullTransparent(true);
        TextView topHeight = findViewById(R.id.topheight);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topHeight.getLayoutParams();
        params.height = getStatusBarHeight();
        topHeight.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Task 30 asks the user to open the app themselves. Leaving while its step dialog is open
        // therefore counts as a trip to the app, and the next resume reports usage.
        if (null != stepDialog && taskId == 30) {
            awaitingReturn = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: the list reload goes first, then a pending task-27 settle, then the
        // task-30/31 usage report. Each of the last two runs only once per flag set.
        loadCouponInfo();
        if (rewardPending) {
            rewardPending = false;
            settleTrial();
        }
        reportUsageTime();
    }

    /**
     * Same label lookup as in showStepDialog, returning the fixed fallback when the package is
     * missing.
     */
    public String getAppLabel(String packageName) {
        String displayName = "刚才下载的APP";
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            displayName = packageManager.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return displayName;
    }

    /**
     * Records the first app installed during task 30 or 31. The data string has the form
     * "package:name", and the part after the colon is the package. Task 31 saves the current time
     * as its start; other ids save the package's foreground total as the baseline. It then
     * unregisters itself, so later installs are ignored.
     */
    class PackageAddedReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getDataString().split(":")[1];
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                trackedPackage = packageName;
                trackStartTime = taskId == 31 ? System.currentTimeMillis() : getForegroundTime(trackedPackage);
                if (null != packageReceiver) {
                    mActivity.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            }
        }
    }

    /**
     * Records the first app installed while task 27's ad is running and tells the server about the
     * download. It then unregisters itself, so onAdClose sees a null receiver and does not
     * unregister it again.
     */
    public class InstallBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getDataString().split(":")[1];
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                targetPackage = packageName;
                new HttpRequest(mActivity, null, "GET").request("https://app.example/api/v2/videodown2/down?id=27", null);
                if (null != installReceiver) {
                    mActivity.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
            }
        }
    }

}
