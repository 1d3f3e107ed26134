/*
 * Exercises the news tab and the landing pages its articles open. It covers channel switching,
 * refresh, load-more and dislike in the list, layout per item type, and the template view. It also
 * covers the reading ring that claims coins and opens a red envelope, the pocket, and the
 * read-jump reports that NewsApi.counts records. reset sets AppConfig and the MediaPlayer shadow
 * before each test. news() builds MainActivity, openItem builds CpuAppActivity into page, and
 * close destroys both.
 */
package com.yc.hxll.one.view.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Application;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.mobads.sdk.api.CpuAppActivity;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.xcza.orange.R;
import com.yc.hxll.one.RoboBase;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.bdnews.BdNewsListActivity;
import com.yc.hxll.one.view.activity.bdnews.OnePicViewHolder;
import com.yc.hxll.one.view.activity.bdnews.RefreshAndLoadMoreView;
import com.yc.hxll.one.view.activity.bdnews.ThreePicsViewHolder;
import com.yc.hxll.one.view.activity.bdnews.VideoViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.EnumSet;
import java.util.List;

import stub.NewsApi;

public class NewsSdkFragmentTest extends RoboBase {
    private ActivityController<MainActivity> main;
    private ActivityController<CpuAppActivity> page;
    /**
     * Captured by the create listener so a test can read the state of the player the ring's sound
     * used.
     */
    private MediaPlayer player;

    @Before
    public void reset() {
        // AppConfig holds static state, so each test starts from the same flags whatever an
        // earlier test left.
        AppConfig.contentOpened = false;
        AppConfig.dialogShowing = false;
        AppConfig.useNativeNews = true;
        AppConfig.hideVideo = false;
        // Every media source reports a 300 ms duration and no preparation delay, so a sound can
        // finish while the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> this.player = player);
    }

    @After
    public void close() {
        if (page != null) page.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** Starts the app and shows the news tab with its first page. */
    private View news() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        clickText(root, "资讯");
        waitFor(() -> visibleTexts(root).contains("推荐"));
        return root;
    }

    private ListView list() {
        return list(main);
    }

    private static ListView list(ActivityController<?> screen) {
        // The list lives inside RefreshAndLoadMoreView, so the same lookup serves MainActivity and
        // BdNewsListActivity.
        return ((RefreshAndLoadMoreView) screen.get().findViewById(R.id.baidu_content)).getListView();
    }

    /** Opens the list's row on its landing page and waits for the floating ring. */
    private View openItem(int row) {
        return openItem(main, row);
    }

    /** Opens the row of the news page in the screen, which pauses. */
    private View openItem(ActivityController<?> screen, int row) {
        // The looper is idled first so the rows are laid out before one is clicked.
        idle(100);
        list(screen).getChildAt(row).performClick();
        screen.pause();
        // The landing page is built from the Intent taken off the application's queue of started
        // activities.
        page = Robolectric.buildActivity(CpuAppActivity.class, shadowOf((Application) context).getNextStartedActivity()).setup();
        // Signed in, the wait also needs the hb_count counter visible; signed out, only the ring
        // view is awaited.
        waitFor(() -> page.get().findViewById(R.id.cpv) != null
                && (!AppConfig.loggedIn || page.get().findViewById(R.id.hb_count).getVisibility() == View.VISIBLE));
        idle(100);
        return page.get().getWindow().getDecorView();
    }

    private void closePage() {
        closePage(main);
    }

    private void closePage(ActivityController<?> back) {
        // The page's back text is clicked first so its own leaving steps run; then its lifecycle
        // ends and the opener resumes.
        clickText(page.get().getWindow().getDecorView(), "返回");
        page.pause().stop().destroy();
        page = null;
        back.resume();
    }

    /** The floating rings under root. */
    private static int rings(View root) {
        // Counts every view with the cpv id in the whole tree, so two rings stacked on one page
        // would give 2.
        int rings = root.getId() == R.id.cpv ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            rings += rings(((ViewGroup) root).getChildAt(i));
        }
        return rings;
    }

    private void scroll() {
        // The scroll view is the third child of the content root's first child. Each call flips it
        // between 0 and 300, so every call moves the page.
        ScrollView scroll = (ScrollView) ((ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        scroll.scrollTo(0, scroll.getScrollY() == 0 ? 300 : 0);
    }

    /**
     * Waits for the claim of a running ring (animators run to their end as the looper idles) and
     * for the counter that follows the bonus.
     */
    private void fill(View lp, String counter) {
        // The +10 text shows first; 2000 ms of idling then lets the animators end and the counter
        // update.
        assertTrue(waitFor(() -> visibleTexts(lp).contains("金币+10")));
        idle(2000);
        assertTrue(visibleTexts(lp).toString(), visibleTexts(lp).contains(counter));
    }

    private void tapRing() {
        // The touch target is the ring's grandparent; a down and an up at its centre, 50 ms apart,
        // make a tap.
        View ring = (View) page.get().findViewById(R.id.cpv).getParent().getParent();
        float x = ring.getWidth() / 2f, y = ring.getHeight() / 2f;
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void idle(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void channelsChooseTheListWhichRefreshesLoadsMoreAndDropsDisliked() {
        View root = news();
        // Each channel choice is proven by a change in the first item's text: the default, the
        // tag-1 button and the all-channels panel each give their own.
        assertTrue(waitFor(() -> visibleTexts(root).contains("资讯 1022-1-1")));
        main.get().findViewById(R.id.cates).findViewWithTag(1).performClick();
        assertTrue(waitFor(() -> visibleTexts(root).contains("资讯 1001-1-1")));
        main.get().findViewById(R.id.all).performClick();
        clickText(main.get().findViewById(R.id.allcates), "体育");
        assertTrue(waitFor(() -> visibleTexts(root).contains("资讯 1002-1-1")));
        assertEquals(View.GONE, main.get().findViewById(R.id.showallcates).getVisibility());

        // Selecting row 14 near the end makes the list load more, which shows as 31 adapter
        // entries.
        list().setSelection(14);
        assertTrue(waitFor(() -> list().getAdapter().getCount() == 31));
        RefreshAndLoadMoreView pull = main.get().findViewById(R.id.baidu_content);
        list().setSelection(0);
        idle(100);
        // A drag from y 10 to 1000 in 80 px steps, then a release, pulls the list down to refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 1000; y += 80) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(waitFor(() -> visibleTexts(root).contains("资讯 1002-3-1")));
        // The refresh replaces the loaded pages, so the count drops from 31 to 16.
        assertEquals(16, list().getAdapter().getCount());

        // The × on the first row dislikes it, and the item that followed takes its place.
        clickText(list().getChildAt(0), "×");
        assertTrue(waitFor(() -> !visibleTexts(root).contains("资讯 1002-3-1")));
        assertTrue(visibleTexts(root).contains("资讯 1002-3-2"));
    }

    /** Signed in, the channels and the feed load once, so a resume keeps the pages loaded. */
    @Test
    public void aSignedInResumeKeepsTheLoadedPages() {
        signIn();
        View root = news();
        assertTrue(waitFor(() -> visibleTexts(root).contains("资讯 1022-1-1")));
        idle(100);
        list().setSelection(14);
        assertTrue(waitFor(() -> list().getAdapter().getCount() == 31));
        // A pause and resume must not reload: the 31 entries remain after a second of settling.
        main.pause().resume();
        settle(1000);
        assertEquals(31, list().getAdapter().getCount());
    }

    /** News with no picture or with two take the one-picture layout. */
    @Test
    public void itemsShowInTheLayoutOfTheirTypeAndHiddenVideosAreLeftOut() {
        news();
        waitFor(() -> list().getAdapter().getCount() > 1);
        // For the first 15 items the holder class follows the item: video, three small images, or
        // else one picture.
        for (int i = 0; i < 15; i++) {
            IBasicCPUData item = (IBasicCPUData) list().getAdapter().getItem(i);
            Object holder = list().getAdapter().getView(i, null, list()).getTag();
            assertEquals(item.getType().equals("video") ? VideoViewHolder.class
                    : item.getSmallImageUrls().size() == 3 ? ThreePicsViewHolder.class : OnePicViewHolder.class, holder.getClass());
        }
        // With hideVideo set, the tag-1 list holds 11 entries once loaded, with its video items
        // left out.
        AppConfig.hideVideo = true;
        main.get().findViewById(R.id.cates).findViewWithTag(1).performClick();
        waitFor(() -> ((IBasicCPUData) list().getAdapter().getItem(0)).getTitle().contains("1001"));
        assertEquals(11, list().getAdapter().getCount());
    }

    @Test
    public void withNativeNewsOffTheTemplateViewShows() {
        AppConfig.useNativeNews = false;
        View root = news();
        assertTrue(waitFor(() -> visibleTexts(root).contains("资讯 1022-1-1\n来源52")));
        // The native list is GONE, and the template container holds a single view after a channel
        // change.
        assertEquals(View.GONE, main.get().findViewById(R.id.baidu_content).getVisibility());
        main.get().findViewById(R.id.cates).findViewWithTag(1).performClick();
        assertTrue(waitFor(() -> visibleTexts(root).contains("资讯 1001-1-1\n来源31")));
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.baidu_content_template)).getChildCount());
    }

    @Test
    public void readingFillsTheRingWhichClaimsCoinsWithSoundAndBonus() {
        signIn();
        news();
        View lp = openItem(0);
        assertTrue(visibleTexts(lp).contains("阅读资讯，进度条每转满一圈得10金币，每3圈再开一个红包"));
        // Dismissing the intro starts the ring. The first turn claims 10 coins and plays a sound,
        // which may already have completed with the 300 ms media.
        clickText(lp, "知道了");
        assertTrue(waitFor(() -> visibleTexts(lp).contains("金币+10")));
        assertTrue(EnumSet.of(STARTED, PLAYBACK_COMPLETED).contains(shadowOf(player).getState()));
        idle(2000);
        assertTrue(visibleTexts(lp).contains("1/3"));
        tapRing();
        // A tap on the running ring opens a summary dialog with the turn count and the coins.
        assertTrue(visibleTexts(dialog()).containsAll(List.of("看资讯领金币", "1", "+10")));
    }

    @Test
    public void signedOutTheRingLeadsToSignIn() {
        news();
        View lp = openItem(0);
        // Signed out, the ring offers a login text that starts WxLoginActivity.
        clickText(lp, "登录领金币");
        assertEquals(WxLoginActivity.class.getName(),
                shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void atTheSingleLimitTheRingWaitsForAJumpThenTheRedEnvelopePays() {
        signIn();
        news();
        View lp = openItem(0);
        fill(lp, "1/3");
        scroll();
        fill(lp, "2/3");
        // After two turns noclick shows: the ring holds at this limit, and scrolling earns nothing
        // more.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.noclick).getVisibility());
        scroll();
        settle(800);
        assertFalse(visibleTexts(lp).contains("金币+10"));
        // Equal dialog counts before and after the tap show that a held ring opens nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tapRing();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Switching articles lifts the hold, and the third turn shows the red envelope
        // cpv_hongbao.
        clickText(lp, "换一篇");
        assertEquals(View.GONE, page.get().findViewById(R.id.noclick).getVisibility());
        fill(lp, "3/3");
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.cpv_hongbao).getVisibility());
        tapRing();
        // Opening the envelope plays a rewarded ad; after it closes, the reward is 30 coins with a
        // coupon.
        clickText(dialog(), "开");
        assertTrue(waitFor(() -> dialogWith("激励视频广告") != null));
        idle(100);
        clickText(dialogWith("激励视频广告"), "关闭");
        assertTrue(waitFor(() -> dialogWith("+30 金币") != null && visibleTexts(dialogWith("+30 金币")).contains("+1 提现券")));
    }

    @Test
    public void aFailedClaimReleasesTheRing() {
        signIn();
        news();
        View lp = openItem(0);
        fill(lp, "1/3");
        // For one scroll api.host points at port 9 on the local host, so the claim cannot reach
        // the server; the property is put back before the ring is tried again.
        String host = System.getProperty("api.host");
        System.setProperty("api.host", "http://127.0.0.1:9");
        scroll();
        settle(800);
        System.setProperty("api.host", host);
        // The failed claim shows no +10 yet leaves the ring free, so the next scroll claims and
        // reaches 2/3.
        assertFalse(visibleTexts(lp).contains("金币+10"));
        scroll();
        fill(lp, "2/3");
    }

    @Test
    public void thePocketOpensWithItsAnimationThenCountsDown() {
        signIn();
        View root = news();
        // The pocket opens after a 1500 ms animation, pays 100 coins, then shows a countdown;
        // tapping it again only shows the time left.
        assertTrue(waitFor(() -> visibleTexts(root).contains("点击开启福袋")));
        main.get().findViewById(R.id.fudai).performClick();
        idle(1500);
        assertTrue(waitFor(() -> visibleTexts(dialog()).contains("+100 金币")));
        clickText(dialog(), "好的");
        assertTrue(waitFor(() -> visibleTexts(root).contains("看资讯 10:00")));
        main.get().findViewById(R.id.fudai).performClick();
        assertTrue(visibleTexts(dialog()).contains("10:00"));
    }

    @Test
    public void readJumpsAreSentOnLeavingAndCountedAfreshOnlyOnceAccepted() {
        signIn();
        news();
        // sent is how many reports NewsApi.counts held before this test's visits.
        int sent = NewsApi.counts.size();
        View lp = openItem(0);
        clickText(lp, "换一篇");
        clickText(lp, "换一篇");
        String host = System.getProperty("api.host");
        // The first visit makes two jumps and leaves while the host is unreachable, so its report
        // fails.
        System.setProperty("api.host", "http://127.0.0.1:9");
        closePage();
        settle(800);
        System.setProperty("api.host", host);
        // Two later visits make one jump each, and only 2 new reports arrive: 3, then 1. The
        // failed visit's jumps are carried into the next accepted report, and the count starts
        // afresh after it.
        for (int visit = 0; visit < 2; visit++) {
            clickText(openItem(1), "换一篇");
            closePage();
        }
        assertTrue(waitFor(() -> NewsApi.counts.size() == sent + 2));
        assertEquals(List.of(3, 1), NewsApi.counts.subList(sent, sent + 2));
    }

    /** The news page that the article was opened from puts the one ring on its landing page. */
    @Test
    public void theTaskCentresNewsPageAfterTheNewsTabPutsOneRingOnTheArticle() {
        signIn();
        View root = news();
        clickText(root, "视频");
        // The news tab has run once, then the video tab is chosen and main stopped, leaving
        // BdNewsListActivity as the opener.
        ActivityController<BdNewsListActivity> screen = Robolectric.buildActivity(BdNewsListActivity.class).setup();
        main.pause().stop();
        waitFor(() -> visibleTexts(screen.get().getWindow().getDecorView()).contains("资讯 1022-1-1"));
        int sent = NewsApi.counts.size();
        View lp = openItem(screen, 0);
        fill(lp, "1/3");
        // Exactly one ring may sit on the article, though two news pages have been created.
        assertEquals(1, rings(lp));
        clickText(lp, "换一篇");
        closePage(screen);
        assertTrue(waitFor(() -> NewsApi.counts.size() == sent + 1));
        screen.pause().stop().destroy();

        main.restart().resume();
        clickText(root, "资讯");
        // Back on the news tab, its own articles still get exactly one ring.
        assertEquals(1, rings(openItem(0)));
    }
}
