/*
 * Runs the app-trial tasks end to end with the game installed and the user signed in: a rewarded
 * video, an install broadcast, a dialog that opens the game, time spent in it, and the final
 * reward, after which the row leaves the list. The tests fake play time in three ways: by idling
 * the looper, by adding usage stats, or by moving LingQuanActivity.trackStartTime back. They reuse
 * LingQuanActivityTest's statics, so the centre they open is also that class's controller.
 */
package com.yc.hxll.one.view.activity;

import static android.os.Looper.getMainLooper;
import static com.yc.hxll.one.view.activity.LingQuanActivityTest.closeAd;
import static com.yc.hxll.one.view.activity.LingQuanActivityTest.closeReward;
import static com.yc.hxll.one.view.activity.LingQuanActivityTest.controller;
import static com.yc.hxll.one.view.activity.LingQuanActivityTest.row;
import static com.yc.hxll.one.view.activity.LingQuanActivityTest.rows;
import static com.yc.hxll.one.view.fragment.VideoFragmentTest.GAME;
import static com.yc.hxll.one.view.fragment.VideoFragmentTest.installGame;
import static com.yc.hxll.one.view.fragment.VideoFragmentTest.uninstallGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.yc.hxll.one.RoboBase;
import com.yc.hxll.one.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.List;

/**
 * The task centre's app trials: 27 (a video, then the recommended app played a minute), 30 (timed
 * by the phone's usage stats) and 31 (timed by the task centre itself).
 */
public class LingQuanTrialTest extends RoboBase {
    /**
     * The text that marks the last-step dialog of the two timed tasks.
     */
    static final String STEP = "还差一步◎即可领奖";

    LingQuanActivity open() {
        installGame(context);
        signIn();
        return LingQuanActivityTest.openTaskCentre(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Clicks the row and the intro dialog's button. */
    static void start(LingQuanActivity centre, String title, String intro, String button) {
        row(centre, title).performClick();
        assertTrue(waitFor(() -> dialogWith(intro) != null));
        clickText(dialogWith(intro), button);
    }

    /** The phone installs the game while the video plays. */
    void install() {
        // Waits until the ad shows and a PACKAGE_ADDED receiver is registered, since a broadcast
        // sent earlier would reach no receiver.
        assertTrue(waitFor(() -> dialogWith("激励视频广告") != null
                && !shadowOf((android.app.Application) context).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)).isEmpty()));
        // The data URI carries the game's package, the form that package-added broadcasts use.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
        settle(300);
    }

    /** Opens the game from the dialog, plays it, and comes back to the task centre. */
    static void play(LingQuanActivity centre, String dialog, String button, Runnable playing) {
        clickText(dialogWith(dialog), button);
        assertEquals(GAME, shadowOf(centre).getNextStartedActivity().getPackage());
        // Pausing before the play and resuming after it let the centre see the user leave for the
        // game and come back.
        controller.pause();
        playing.run();
        controller.resume();
    }

    static void assertLeftOut(LingQuanActivity centre, String title) {
        assertTrue(waitFor(() -> !visibleTexts(rows(centre)).contains(title)));
    }

    @Test
    public void taskTwentySevenPaysTheVideoThenTheRestAfterAMinuteInTheApp() {
        LingQuanActivity centre = open();
        start(centre, "下载试玩APP", "+1500", "看视频领奖励");
        install();
        closeAd();
        assertTrue(waitFor(() -> dialogWith("已试玩0秒") != null));
        assertTrue(visibleTexts(dialogWith("已试玩0秒")).containsAll(List.of("+500", "+1", "金币:1000", "提现券:2")));
        // Closed, the rest of the reward waits; half a minute in the app is not enough.
        clickText(dialogWith("已试玩0秒"), "×");
        // The first play of 30 s is too short and reopens the pending dialog with 30 seconds
        // counted; the play of 61 s completes the minute.
        for (int seconds : new int[]{30, 61}) {
            play(centre, "待领奖励", "打开APP试玩", () -> {
                assertTrue(waitFor(() -> dialogWith("待领奖励") == null)); // with the play's ticket
                // idleFor moves the looper clock while the centre is paused, standing for the time
                // spent in the game.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            });
            if (seconds == 30) assertTrue(waitFor(() -> dialogWith("已试玩30秒") != null));
        }
        // After the minute the rest is paid: 1000 coins with 2 coupons.
        assertTrue(closeReward("+1000 金币").contains("+2 提现券"));
        assertLeftOut(centre, "下载试玩APP");
    }

    @Test
    public void taskThirtyAsksForUsageAccessNeedsAnInstallAndPaysForAMinuteOfUse() {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int uid = android.os.Process.myUid();
        // Usage access starts denied, so the task must ask for it first.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, context.getPackageName(), AppOpsManager.MODE_IGNORED);
        LingQuanActivity centre = open();
        start(centre, "注册试玩APP", "+1200", "开始任务");
        clickText(dialogWith("开启系统权限"), "立即开启");
        // The centre sends the user to the system's usage-access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(centre).getNextStartedActivity().getAction());
        // Access is then granted, as if the user had switched it on in settings.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Without an install the video ends the trial.
        clickText(dialogWith("+1200"), "开始任务");
        closeAd();
        assertTrue(waitFor(() -> "未检测到APP下载，请重新开始任务".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(dialogWith(STEP));

        // This time the game is installed during the video, so the trial reaches the step dialog.
        start(centre, "注册试玩APP", "+1200", "开始任务");
        install();
        closeAd();
        assertTrue(waitFor(() -> dialogWith("1、打开“Game”并注册\n2、完成注册后体验60秒") != null));
        // now anchors a fake usage record of the game with 61000 ms in the foreground, just over
        // the 60 seconds the dialog asks for.
        long now = System.currentTimeMillis();
        play(centre, STEP, "前往注册并体验", () -> shadowOf(context.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(GAME).setFirstTimeStamp(now - 1000)
                        .setLastTimeStamp(now).setTotalTimeInForeground(61000).build()));
        closeReward("+1200 金币");
        assertLeftOut(centre, "注册试玩APP");
    }

    @Test
    public void taskThirtyOneNeedsNoUsageAccessAndAddsUpItsPlayTime() {
        // Usage access is denied to show that this task works without it.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        LingQuanActivity centre = open();
        start(centre, "体验新APP", "+1200", "开始任务");
        install();
        closeAd();
        assertTrue(waitFor(() -> dialogWith(STEP) != null));
        // With the game gone, the step button only tells so.
        uninstallGame(context);
        clickText(dialogWith(STEP), "前往注册并体验");
        assertEquals("找不到该APP，请勿卸载", ShadowToast.getTextOfLatestToast());
        // The step dialog must still be up after the toast, which the loop's first wait relies on.
        installGame(context);
        for (int seconds : new int[]{40, 30}) {
            assertTrue(waitFor(() -> dialogWith(STEP) != null));
            // trackStartTime is moved back by the seconds played, so the centre's own timer sees
            // 40 s and then 30 s pass. After 40 s the dialog asks for the remaining 20 of 60, and
            // the second play completes the time.
            play(centre, STEP, "前往注册并体验", () -> LingQuanActivity.trackStartTime -= seconds * 1000L);
            if (seconds == 40) assertTrue(waitFor(() -> dialogWith("1、点击下方按钮打开“Game”\n2、完成注册后体验20秒") != null));
        }
        closeReward("+1200 金币");
        assertLeftOut(centre, "体验新APP");
    }
}
