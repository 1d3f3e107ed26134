/*
 * Drives the task centre (LingQuanActivity) opened from the main screen's tab bar: its rows'
 * texts, buttons and backgrounds, what each task starts, and how claims, rewards and countdowns
 * change the list. openTaskCentre taps the tab, then builds the centre from the Intent the tab
 * started and keeps it in the static controller. The static helpers are shared with the trial and
 * voice tests.
 */
package com.yc.hxll.one.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xcza.orange.R;
import com.yc.hxll.one.RoboBase;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.bdnews.BdNewsListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stub.TaskApi;

public class LingQuanActivityTest extends RoboBase {
    /**
     * Set by the one-argument openTaskCentre or by tests that build the main screen themselves, so
     * closeMain can destroy it.
     */
    ActivityController<MainActivity> main;
    /** The task centre that openTaskCentre started last. */
    static ActivityController<LingQuanActivity> controller;

    /** The main screen goes, with the timers of its tabs, once the answers on their way land. */
    @After
    public void closeMain() {
        if (main == null) return;
        settle(300);
        main.destroy();
    }

    LingQuanActivity openTaskCentre() {
        // The fresh main screen is kept in the field so closeMain tears it down after the test.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return openTaskCentre(main);
    }

    /** Opens the task centre from the main screen's tab bar and waits for its list. */
    static LingQuanActivity openTaskCentre(ActivityController<MainActivity> main) {
        // The tab starts the centre for a result. Robolectric does not launch started activities,
        // so the queued Intent is taken and the centre is built from it by hand.
        clickText(main.get().getWindow().getDecorView(), "任务");
        Intent opened = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // Main is paused and stopped as it would be behind the centre; tests bring it back with
        // restart().resume().
        main.pause().stop();
        controller = Robolectric.buildActivity(LingQuanActivity.class, opened).setup();
        // The list fills asynchronously, so the returned centre already has at least one row.
        waitFor(() -> rows(controller.get()).getChildCount() > 0);
        return controller.get();
    }

    static ViewGroup rows(Activity centre) {
        // R.id.content holds one child per task row, with the sign-in row at index 0.
        return centre.findViewById(R.id.content);
    }

    /** The row whose texts hold the title. */
    static View row(Activity centre, String title) {
        ViewGroup rows = rows(centre);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row matches when one of its visible texts equals the title exactly; the first such
            // row wins.
            if (visibleTexts(rows.getChildAt(i)).contains(title)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** Clicks the row and waits for the list to be built again. */
    static void clickAndReload(Activity centre, String title) {
        // The old first child is kept because a reload puts new views in the list. A different
        // object at index 0 shows that the list was rebuilt, not just changed in place.
        View before = rows(centre).getChildAt(0);
        row(centre, title).performClick();
        waitFor(() -> rows(centre).getChildAt(0) != before);
    }

    /** Closes the reward dialog that shows the coins and gives its texts. */
    static List<String> closeReward(String coins) {
        // dialogWith is called again after the wait because the lambda's result is not kept.
        assertTrue(waitFor(() -> dialogWith(coins) != null));
        View dialog = dialogWith(coins);
        List<String> texts = visibleTexts(dialog);
        dialog.findViewById(R.id.reward_ok).performClick();
        return texts;
    }

    static int resId(View view) {
        // Compares the drawable resource the background was inflated from rather than drawable
        // objects.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theListShowsEachRowsStateAndADoneTaskIsClaimed() {
        signIn();
        LingQuanActivity centre = openTaskCentre();
        View signRow = rows(centre).getChildAt(0);
        assertEquals(View.VISIBLE, signRow.findViewById(R.id.qiandao).getVisibility());
        assertEquals(List.of("每日签到", "连续签到，提现券越领越多"), visibleTexts(signRow));
        // Numbers show as "+n" when above 0, texts as they are; "high" adds the two tags.
        assertEquals(List.of("语音红包", "最高", "+200", "最高", "随机", "听完语音广告体验APP领红包", "去完成"),
                visibleTexts(row(centre, "语音红包")));
        View coins = row(centre, "金币满10万");
        assertEquals(List.of("金币满10万", "+20", "累计金币达到10万", "0/10万", "去完成"), visibleTexts(coins));
        // INVISIBLE, not GONE, so the tag's space is kept in the row layout.
        assertEquals(View.INVISIBLE, coins.findViewById(R.id.zg_quan).getVisibility());
        assertEquals(R.drawable.task_btn_lv, resId(coins.findViewById(R.id.btn)));
        // The progress texts are read from the whole window: visible texts 2 and 3 are the coupon
        // goal and the 0/50 count.
        assertEquals(List.of("再集50张提现券即可提现", "0/50"), visibleTexts(centre.findViewById(R.id.lq_jindu_ms).getRootView()).subList(2, 4));
        // At 0/50 the claim button lq_linqu must be INVISIBLE.
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.lq_linqu).getVisibility());
        // The row after the sign-in row rounds its top, the last its bottom; the others are plain.
        assertEquals(R.drawable.radius_white_top_10, resId(rows(centre).getChildAt(1).findViewById(R.id.task)));
        View last = rows(centre).getChildAt(rows(centre).getChildCount() - 1);
        assertEquals(R.drawable.radius_white_bottom_10, resId(last.findViewById(R.id.task)));
        assertEquals(View.GONE, last.findViewById(R.id.line).getVisibility());
        // A middle row's background is a plain ColorDrawable with no resource, so its colour is
        // checked instead of resId.
        assertEquals(Color.WHITE, ((ColorDrawable) coins.findViewById(R.id.task).getBackground()).getColor());

        // Task 16 while open copies the red-packet code and opens Alipay; it is then claimable.
        clickAndReload(centre, "支付宝红包");
        // The expected red-packet code is the prefix joined to the signed-in user's uuid.
        String code = "红包" + AppConfig.userInfo.get("uuid");
        assertEquals(code, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        // The alipays scheme shows that an external link was started, not a screen of the app.
        assertEquals("alipays", shadowOf(centre).getNextStartedActivity().getData().getScheme());
        View ali = row(centre, "支付宝红包");
        assertEquals(View.VISIBLE, ali.findViewById(R.id.btn_lingqu).getVisibility());
        assertEquals(View.GONE, ali.findViewById(R.id.btn).getVisibility());
        ali.performClick();
        assertTrue(closeReward("+100 金币").contains("完成任务"));
        waitFor(() -> visibleTexts(row(centre, "支付宝红包")).contains("已完成"));
        assertEquals(R.drawable.task_btn_hui, resId(row(centre, "支付宝红包").findViewById(R.id.btn)));
        // The clipboard is emptied so the check below proves that a finished task copies the code
        // again.
        clipboard().setPrimaryClip(ClipData.newPlainText("", ""));
        row(centre, "支付宝红包").performClick();
        // A finished row still answers a click: a toast, and the code copied once more.
        assertTrue(waitFor(() -> "今日奖励已领取，红包码已复制".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(code, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }

    ClipboardManager clipboard() {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void signedOutAnOpenTaskAndTheSignInRowLeadToSignIn() {
        LingQuanActivity centre = openTaskCentre();
        // The sign-in row must start the login screen for a result; for the task row only the
        // target of the start is checked.
        row(centre, "看视频试玩").performClick();
        assertEquals(WxLoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        row(centre, "每日签到").performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(WxLoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
    }

    @Test
    public void tasksOpenTheirScreensAndTheSignInScreen() {
        signIn();
        LingQuanActivity centre = openTaskCentre();
        // Each entry holds the title, the expected screen and the expected extra. A String is
        // compared with "act", a Boolean with "isfinsh", and null skips the extra check.
        Object[][] screens = {{"刷抖音", WebDouYinActivity.class, null}, {"外卖红包", WaiMaiActivity.class, null},
                {"看看赚", DetailActivity.class, "kankan"}, {"看视频", VideoActivity.class, false},
                {"看新闻", BdNewsListActivity.class, false}, {"看资讯赚", CsjNewsActivity.class, null}};
        for (Object[] screen : screens) {
            row(centre, (String) screen[0]).performClick();
            Intent intent = shadowOf(centre).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
            if (screen[2] != null) {
                assertEquals(screen[2], intent.getExtras().get(screen[2] instanceof String ? "act" : "isfinsh"));
            }
        }
        // DetailActivity is built with the kankan act to check the title it derives from that
        // extra.
        Activity page = Robolectric.buildActivity(DetailActivity.class, new Intent(centre, DetailActivity.class).putExtra("act", "kankan")).setup().get();
        assertTrue(visibleTexts(page.getWindow().getDecorView()).contains("看看赚"));

        row(centre, "每日签到").performClick();
        ShadowActivity.IntentForResult sign = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(QianDaoActivity.class.getName(), sign.intent.getComponent().getClassName());
        // A sign-in that ends with RESULT_OK closes the task centre too.
        shadowOf(centre).receiveResult(sign.intent, Activity.RESULT_OK, new Intent());
        assertTrue(centre.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
    }

    @Test
    public void tabTasksCloseTheCentreAndTheMainScreenShowsTheirTab() {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // cases[i][1] is the tab expected to be highlighted after the row titles[i] closes the
        // centre.
        int[][] cases = {{8, R.id.tab_news}, {7, R.id.tab_video}, {23, R.id.tab_video}};
        String[] titles = {"看资讯", "刷视频", "金币满10万"};
        for (int i = 0; i < cases.length; i++) {
            // Before the third case the news tab is chosen, so the coin task must switch back to
            // the video tab rather than find it already chosen.
            if (i == 2) clickText(main.get().getWindow().getDecorView(), "资讯");
            // openTaskCentre stops main each round, and restart().resume() below brings it back
            // for the next round.
            LingQuanActivity centre = openTaskCentre(main);
            row(centre, titles[i]).performClick();
            assertTrue(centre.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
            main.restart().resume();
            assertEquals(Color.parseColor("#F6221D"), ((TextView) main.get().findViewById(cases[i][1])).getCurrentTextColor());
        }
        main.pause().stop();
    }

    @Test
    public void aVideoTaskPlaysItsVideoAndPaysWhenItsRewardIsEarned() {
        signIn();
        LingQuanActivity centre = openTaskCentre();
        row(centre, "高额试玩").performClick();
        // The trial first shows a requirements dialog; its button starts the rewarded video.
        assertTrue(waitFor(() -> dialogWith("任务要求") != null));
        View dialog = dialogWith("任务要求");
        dialog.findViewById(R.id.btn).performClick();
        assertTrue(waitFor(() -> dialogWith("恭喜获得金币") != null));
        assertNull(dialogWith("完成任务")); // the task is claimed once the video closes
        closeAd();
        assertTrue(closeReward("完成任务").contains("+200 金币"));
        assertFalse(dialog.isShown());
        assertTrue(waitFor(() -> visibleTexts(row(centre, "高额试玩")).contains("已完成")));
    }

    /** Waits for the rewarded video and the coin dialog on it, then closes both. */
    static void closeAd() {
        // The coin dialog sits over the ad, so it is dismissed before the ad's close button is
        // clicked.
        assertTrue(waitFor(() -> dialogWith("恭喜获得金币") != null));
        clickText(dialogWith("恭喜获得金币"), "好的");
        clickText(dialogWith("激励视频广告"), "关闭");
    }

    @Test
    public void theScreenshotTaskOpensTheTaskWallForTheUser() {
        signIn();
        row(openTaskCentre(), "截图任务").performClick();
        // The wall is found by its header, which carries the signed-in uuid, so this proves the
        // wall opened for this user.
        View wall = dialogWith("任务墙\n用户 " + AppConfig.userInfo.get("uuid"));
        assertNotNull(wall);
        assertTrue(visibleTexts(wall).contains("截图任务"));
    }

    @Test
    public void theVideoRewardWaitsAndTheMeituanTaskOpensMeituanInBothStates() throws Exception {
        signIn();
        // videoWait is cut to 2 so the countdown ends within the test; finally puts back 600 for
        // later tests.
        TaskApi.videoWait = 2;
        try {
            LingQuanActivity centre = openTaskCentre();
            row(centre, "看视频领奖励").performClick();
            closeReward("+100 金币");
            assertTrue(waitFor(() -> resId(row(centre, "看视频领奖励").findViewById(R.id.btn)) == R.drawable.task_btn_hui));
            // The regex accepts 00:01 to 00:03, so timing slack does not fail the check.
            assertTrue(((TextView) row(centre, "看视频领奖励").findViewById(R.id.btn)).getText().toString().matches("00:0[1-3]"));
            // When the countdown ends the list is loaded again and the reward can be had again.
            Thread.sleep(2100);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(waitFor(() -> visibleTexts(row(centre, "看视频领奖励")).contains("去完成")));

            // Task 18 opens Meituan and is then claimable; once finished it opens Meituan still.
            clickAndReload(centre, "美团外卖红包");
            assertEquals("imeituan", shadowOf(centre).getNextStartedActivity().getData().getScheme());
            row(centre, "美团外卖红包").performClick();
            closeReward("+100 金币");
            assertTrue(waitFor(() -> visibleTexts(row(centre, "美团外卖红包")).contains("已完成")));
            row(centre, "美团外卖红包").performClick();
            assertTrue(waitFor(() -> "今日奖励已领取".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals("imeituan", shadowOf(centre).getNextStartedActivity().getData().getScheme());
        } finally {
            TaskApi.videoWait = 600;
        }
    }
}
