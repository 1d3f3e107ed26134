package com.yc.hxll.one.view.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xcza.orange.R;
import com.yc.hxll.one.RoboBase;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.DuoBaoActivity;
import com.yc.hxll.one.view.activity.QianDaoActivity;
import com.yc.hxll.one.view.activity.TiXianNewActivity;
import com.yc.hxll.one.view.custom.CircularProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.VideoTaskApi;

/**
 * The video tab in the main screen. Frames are paused, so timers and the ring run only as a test
 * moves the clock; the stand-in server keeps the same clock.
 */
public class VideoFragmentTest extends RoboBase {
    /**
     * Package name of the fake game that installGame puts on the phone, and the package the trial
     * buttons are expected to start.
     */
    public static final String GAME = "com.example.game";
    /** The stand-in's own offers, which a test may replace for its run. */
    private static final List<Integer> OFFERS = List.copyOf(VideoTaskApi.popup);
    /**
     * Stays null in a test that never launches, which tells settle there is nothing to tear down.
     */
    private ActivityController<MainActivity> main;
    /**
     * The first fragment of MainActivity's support fragment manager, as launch finds it.
     */
    private VideoFragment tab;

    @Before
    public void pauseFrames() {
        // With frames paused and a one-millisecond frame delay, each one-millisecond step of until
        // lets the next frame run.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // AppConfig.rainActive is static, so without this reset a value set in an earlier test
        // would carry into this one.
        AppConfig.rainActive = false;
        // Animators that an earlier test left running are dropped: each test starts its own frames.
        AnimationHandler.sAnimatorHandler.remove();
    }

    /** The answers still on their way land in this test, then the tab's timers stop: none runs on in the next test. */
    @After
    public void settle() {
        // Runs before the null check, so a test that changed the offers but never launched still
        // hands the defaults back.
        offer(OFFERS.toArray(new Integer[0]));
        if (main == null) return;
        main.pause();
        // The condition is never true, so this takes exactly 50 one-millisecond steps for pending
        // answers to arrive while the activity is paused.
        until(() -> false, 50);
        main.stop().destroy();
    }

    @Test
    public void signedOutTheFeedShowsWithDashesAndTheBalanceIsShortened() {
        launch();
        assertTrue(visibleTexts(view(R.id.feed_content)).get(0).startsWith("短视频"));
        assertEquals("-", text(R.id.jinbi));
        assertEquals("-", text(R.id.hongbao));
        assertEquals(View.INVISIBLE, view(R.id.hongbaoyu).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.shiwan).getVisibility());

        // 1234567 points show as "123万+": 1234567 holds 123 whole units of ten thousand, and the
        // rest is dropped behind the plus sign.
        ArrayMap<String, Object> user = new ArrayMap<>();
        user.put("point", 1234567);
        user.put("cash_balance", "3.50");
        tab.updateBalance(user);
        assertEquals("123万+", text(R.id.jinbi));
        assertEquals("3.50", text(R.id.hongbao));
    }

    @Test
    public void theRingPausesAwayFromTheTabThenPaysUntilTheDayIsDone() {
        // No tasks are offered, so no task dialog can open in the middle of the ring's run.
        offer();
        signInQuietly();
        // Four ring rewards are taken before launch, so the next payout the test collects is the
        // day's last.
        for (int i = 0; i < 4; i++) call("POST", "/api/v2/reward/ring", "ring=1");
        launch();
        CircularProgressView ring = (CircularProgressView) view(R.id.cpv);
        until(() -> ring.getCurrentPlayTime() > 0);
        idle(10);
        // Forty seconds on the other tab bring no dialog: the ring stays paused there.
        clickText(decor(), "资讯");
        idle(40);
        assertNull(top());
        clickText(decor(), "视频");
        until(tab::isResumed);
        rainDialog("今日剩8个红包");
        clickText(top(), "关闭");
        until(() -> top() == null);
        idle(15);
        assertNull(top());
        // Four more seconds on the tab, after the fifteen just passed, finish the ring and open
        // its red packet.
        idle(4);
        click("开");
        closeAd();
        click("+300 金币");
        clickText(top(), "好的");
        until(() -> text(R.id.jinbi).equals("1600"));
        // A grey icon and a toast on tap mark the ring as done for the day, and it stays at zero.
        assertEquals(R.drawable.pull_video_cpv_hongbao_hui, drawableOf(R.id.cpv_hongbao));
        // The floating container is the ring view's grandparent; a down and an up at (1, 1) make a
        // tap on it.
        View floating = (View) view(R.id.cpv).getParent().getParent();
        long now = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("明天再领", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ring.getCurrentPlayTime());
    }

    @Test
    public void aRainRedPacketPaysWithItsCountdownAndTheNextComesThroughAVideo() {
        offer();
        signInQuietly();
        for (int i = 0; i < 5; i++) call("POST", "/api/v2/reward/ring", "ring=1");
        launch();
        // The rain countdown starts at twenty seconds; idle(21) lets it run out.
        until(() -> text(R.id.hb_text).equals("00:20"));
        idle(21);
        rainDialog("今日剩8个红包");
        click("开");
        click("下一波红包雨");
        assertEquals("500", ((TextView) top().findViewById(R.id.jl)).getText().toString());
        idle(1);
        // The next wave counts down from about five minutes, so four or five minutes remain
        // depending on the seconds that have passed.
        assertTrue(((TextView) top().findViewById(R.id.time)).getText().toString().matches("0[45]:\\d\\d"));
        clickText(top(), "知道了");
        until(() -> text(R.id.hb_text).matches("0[45]:\\d\\d"));

        // 301 seconds outlast that countdown, so the next rain comes, and this time it pays only
        // after a video.
        idle(301);
        rainDialog("今日剩7个红包");
        click("开");
        closeAd();
        click("下一波红包雨");
        until(() -> text(R.id.jinbi).equals("1100"));
    }

    @Test
    public void aRingThatEndsWhileTheRainDialogIsOpenWaitsForItToClose() {
        offer();
        signInQuietly();
        launch();
        until(() -> text(R.id.hb_text).equals("00:20"));
        idle(21);
        rainDialog("今日剩8个红包");
        // The ring ends in these ten seconds, yet the rain dialog stays on top.
        idle(10);
        assertTrue(visibleTexts(top()).contains("今日剩8个红包"));

        clickText(top(), "关闭");
        // Once the rain dialog is closed, the ring's own red packet dialog follows; the balance is
        // still 100, since nothing was opened.
        until(() -> top() != null && drawableOf(top(), R.id.hb_bg) == R.drawable.dialog_hongbao_zhuanquan);
        assertTrue(text(R.id.hb_text).matches("0[45]:\\d\\d"));
        assertEquals("100", text(R.id.jinbi));
    }

    @Test
    public void theBubbleCountsDownThenPaysThroughAVideo() {
        offer();
        signInQuietly();
        launch();
        until(() -> text(R.id.tv_qipao_count_down).startsWith("倒计时"));
        idle(5);
        ClipDrawable clip = (ClipDrawable) view(R.id.iv_back_jindu).getBackground();
        // ClipDrawable levels run from 0 to 10000, so above 3000 means the bar is more than 30%
        // full.
        assertTrue(until(() -> clip.getLevel() > 3000));
        idle(6);
        // The click sits inside the condition, so it is tried again on every step until a dialog
        // appears.
        until(() -> view(R.id.iv_task).getVisibility() == View.VISIBLE && view(R.id.iv_task).performClick() && top() != null);
        assertEquals("100", ((TextView) top().findViewById(R.id.tv_jinbi)).getText().toString());
        click("看视频领取");
        closeAd();
        click("+100 金币");
    }

    @Test
    public void aNewUserSignsInFromTheRedPacketThenGetsItAndTheSignIn() {
        launch();
        // A signed-out user gets the no-login red packet, and opening it sends them to the sign-in
        // screen.
        until(() -> top() != null && drawableOf(top(), R.id.hb_bg) == R.drawable.dialog_hongbao_new_nologin);
        clickText(top(), "开");
        assertEquals(WxLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        signInWithFrames();
        // Cycles the activity as if it came back from the sign-in screen, which is what brings up
        // the new user's packet.
        main.pause().stop().restart().start().resume();
        click("新人红包已存入红包余额，可去提现");
        assertTrue(visibleTexts(top()).containsAll(List.of("0.3", "元")));
        clickText(top(), "关闭");
        until(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(QianDaoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theShortcutsOpenTheirScreensOrTheSignIn() {
        launch();
        int[] shortcuts = {R.id.qiandao_go, R.id.tixian_go, R.id.tixian_go_hongbao, R.id.duobao};
        // While signed out, each shortcut starts the sign-in screen instead.
        for (int id : shortcuts) {
            view(id).performClick();
            assertEquals(WxLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        signInWithFrames();
        List<Class<?>> screens = List.of(QianDaoActivity.class, TiXianNewActivity.class, TiXianNewActivity.class, DuoBaoActivity.class);
        Intent hongbao = null;
        for (int i = 0; i < shortcuts.length; i++) {
            view(shortcuts[i]).performClick();
            Intent started = nextStarted();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Index 2 is the red packet withdraw shortcut; its intent is kept to build the
            // withdraw screen below.
            if (i == 2) hongbao = started;
        }
        View signIn = Robolectric.buildActivity(QianDaoActivity.class).setup().get().getWindow().getDecorView();
        until(() -> visibleTexts(signIn).contains("已连续签到1天\n今日签到 +100金币"));
        assertTrue(visibleTexts(signIn).contains("已连续签到1天\n今日签到 +100金币"));
        View withdraw = Robolectric.buildActivity(TiXianNewActivity.class, hongbao).setup().get().getWindow().getDecorView();
        until(() -> visibleTexts(withdraw).contains("红包余额：0.00元"));
        assertTrue(visibleTexts(withdraw).contains("红包余额：0.00元"));
    }

    @Test
    public void taskThirtyAsksForUsageAccessAndAnotherTaskPaysAfterItsVideo() {
        offer(30, 6);
        // With usage access set to ignored, task 30 must ask for the permission before it can run.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        signInQuietly();
        launch();
        click("+1200");
        clickText(top(), "开始任务");
        click("开启系统权限");
        clickText(top(), "立即开启");
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
        clickText(top(), "×");

        // The dialog of the other offered task, which pays after its video.
        click("任务要求");
        clickText(top(), "开始任务");
        closeAd();
        click("完成任务");
        assertTrue(visibleTexts(top()).contains("+200 金币"));
    }

    @Test
    public void taskThirtyOneAddsUpItsPlayTimeAndTheTrialEntryShowsItsStates() {
        offer(31);
        installGame(context);
        signInQuietly();
        launch();
        until(() -> text(R.id.shiwan_text).equals("试玩赚钱"));
        click("+1200");
        clickText(top(), "开始任务");
        until(() -> top() != null && visibleTexts(top()).contains("激励视频广告"));
        // Reports the game as installed while the video plays.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
        closeAd();
        click("还差一步◎即可领奖");
        // With the game gone, the step button only tells so.
        uninstallGame(context);
        clickText(top(), "前往注册并体验");
        assertEquals("找不到该APP，请勿卸载", ShadowToast.getTextOfLatestToast());
        installGame(context);
        for (int played : new int[]{40, 30}) {
            clickText(top(), "前往注册并体验");
            assertEquals(GAME, nextStarted().getPackage());
            // installStartTime is static; moving it back makes the tab count that many seconds of
            // play when it resumes, 40 and then 30.
            VideoFragment.installStartTime -= played * 1000L;
            main.pause().resume();
            if (played == 40) until(() -> visibleTexts(top()).contains("1、点击下方按钮打开“Game”\n2、完成注册后体验20秒"));
        }
        click("完成任务");
        assertTrue(visibleTexts(top()).contains("+1200 金币"));
        clickText(top(), "好的");
        // Once paid, the trial entry shows a countdown of four to five minutes.
        until(() -> text(R.id.shiwan_text).matches("0[45]:\\d\\d"));

        // A start ticket from the server and a report made with it are enough for the entry to
        // show "明日再来" after the next resume.
        String ticket = (String) call("GET", "/api/v3/videodown3/start?id=31", null).get("ticket");
        String uuid = String.valueOf(AppConfig.userInfo.get("uuid"));
        call("POST", "/api/v3/videodown3/index?id=31&ticket=" + ticket + "&t=6000000" + uuid, null);
        main.pause().resume();
        until(() -> text(R.id.shiwan_text).equals("明日再来"));
    }

    @Test
    public void taskTwentySevenPaysTheVideoThenTheRestAfterAMinuteInTheApp() {
        installGame(context);
        signInQuietly();
        launch();
        click("+1500");
        clickText(top(), "看视频领奖励");
        until(() -> top() != null && visibleTexts(top()).contains("激励视频广告"));
        // A broadcast reaches only receivers already registered, so the test waits until the tab
        // listens for installs.
        until(() -> !shadowOf((android.app.Application) context).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)).isEmpty());
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
        until(() -> false, 20); // the install's report reaches the server before the video closes
        closeAd();
        click("已试玩0秒");
        assertTrue(visibleTexts(top()).containsAll(List.of("+500", "+1", "金币:1000", "提现券:2")));
        clickText(top(), "打开APP试玩");
        assertEquals(GAME, nextStarted().getPackage());
        until(() -> top() == null);
        // The activity is paused for 61 seconds, just over the minute the task asks for in the
        // app.
        main.pause();
        idle(61);
        main.resume();
        click("完成任务");
        assertTrue(visibleTexts(top()).containsAll(List.of("+1000 金币", "+2 提现券")));
    }

    /** The stand-in offers these tasks in this test, and its own ones again after it. */
    private static void offer(Integer... tasks) {
        VideoTaskApi.popup.clear();
        VideoTaskApi.popup.addAll(List.of(tasks));
    }

    private void launch() {
        // The launcher intent, as the phone would open the app.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        tab = (VideoFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        // Five steps let the first frames and requests run before a test looks at views.
        until(() -> false, 5);
    }

    /** Signs in with the new user's red packet and today's sign-in already taken, so no dialog chain opens. */
    private void signInQuietly() {
        // Sign-in comes first because call posts as the signed-in user.
        signInWithFrames();
        call("POST", "/api/v2/reward/reg", null);
        call("POST", "/api/v3/reward/sign", null);
    }

    /** Signs in through the sign-in screen, waiting as until does. */
    private void signInWithFrames() {
        Robolectric.buildActivity(WxLoginActivity.class).setup().get().findViewById(R.id.login).performClick();
        // userInfo turns non-null once the sign-in answer has been stored.
        until(() -> AppConfig.userInfo != null);
    }

    /** The phone holds the game, which its launcher can open. */
    public static void installGame(Context context) {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        // The label "Game" is the name the task steps show for the app.
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(context.getPackageManager()).installPackage(game);
        ComponentName activity = new ComponentName(GAME, GAME + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter lets getLaunchIntentForPackage find the game, so the trial
        // button can start it.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, launcher);
    }

    /** The game is gone from the phone. */
    public static void uninstallGame(Context context) {
        // Removes the launcher activity along with the package, so the game can no longer be
        // opened.
        shadowOf(context.getPackageManager()).removeActivity(new ComponentName(GAME, GAME + ".Main"));
        shadowOf(context.getPackageManager()).removePackage(GAME);
    }

    /** Calls the backend as the signed-in user; gives the answer's data or the error envelope. */
    private ArrayMap<String, Object> call(String method, String path, String body) {
        // A one-element array lets the anonymous callback hand its answer back to this method.
        ArrayMap<String, Object>[] answer = new ArrayMap[1];
        new HttpRequest(context, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                answer[0] = data;
            }

            @Override
            public void onError(ArrayMap<String, Object> response, Context c) {
                answer[0] = response;
            }
        }, method).request("https://api.example" + path, body);
        until(() -> answer[0] != null);
        return answer[0];
    }

    /** The rain's two-second shower, then its red packet. */
    private void rainDialog(String left) {
        // The rain is showing once hby is visible; two seconds of shower then pass before its
        // packet dialog shows the count left.
        until(() -> view(R.id.hby).getVisibility() == View.VISIBLE);
        idle(2);
        click(left);
    }

    /** Waits for the rewarded video's stand-in to play and its coin dialog, then closes both. */
    private void closeAd() {
        until(() -> top() != null && visibleTexts(top()).contains("恭喜获得金币"));
        clickText(top(), "好的");
        until(() -> top() != null && visibleTexts(top()).contains("激励视频广告"));
        until(() -> false, 5);
        clickText(top(), "关闭");
    }

    /** Waits for the dialog on top to show the text, then clicks it. */
    private void click(String text) {
        until(() -> top() != null && visibleTexts(top()).contains(text));
        clickText(top(), text);
    }

    /** Like waitFor (up to ten seconds), but each try lets a frame (1 ms) pass: a pending layout holds back the main looper. */
    private static boolean until(BooleanSupplier condition) {
        // 1000 tries of one millisecond each.
        return until(condition, 1000);
    }

    private static boolean until(BooleanSupplier condition, int tries) {
        // Stops as soon as the condition holds; each try moves the looper one millisecond and
        // sleeps 10 ms of real time, so a condition that is never true makes a fixed wait, e.g. 5
        // tries give 5 ms of looper time.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked once more, so the result shows the state after the last step, not after the last
        // try.
        return condition.getAsBoolean();
    }

    /** Lets the seconds pass, once the frames due have run: a pending layout would hold back all that waits. */
    private static void idle(int seconds) {
        // Two frame steps first, so a pending layout cannot hold back the tasks due in the seconds
        // that follow.
        until(() -> false, 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Intent nextStarted() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private View decor() {
        return main.get().getWindow().getDecorView();
    }

    private View view(int id) {
        return main.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int drawableOf(int id) {
        return drawableOf(decor(), id);
    }

    private static int drawableOf(View root, int id) {
        // getCreatedFromResId gives the resource id the image was loaded from, which the tests
        // compare to R.drawable values.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The dialog on top, or null. */
    private static View top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dismissed dialogs stay in the shown list, so the search goes from the newest back to the
        // first one still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i).getWindow().getDecorView();
        }
        return null;
    }
}
