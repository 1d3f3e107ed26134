/*
 * Tests AdManager's rewarded video, its coin dialog and its failure paths against AdApi, whose
 * static reports list gathers every show and click report. play records listener callbacks into
 * calls. report and reported read only the reports added after an index saved before the action,
 * so reports left by earlier tests never match. Tests that check paid amounts sign in first. The
 * test that changes AdApi.dailyLimit restores it in finally.
 */
package com.yc.hxll.one.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.xcza.orange.R;
import com.yc.hxll.one.RoboBase;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.user.AppUpdater;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.AdApi;

public class AdManagerTest extends RoboBase {
    private final List<String> calls = new ArrayList<>();

    private void play(Activity activity, int type) {
        AdManager.getInstance().showRewardVideo(activity, type, "", new AdManager.AdListener() {
            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdComplete() {
                calls.add("complete");
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }
        });
    }

    /** The last report since the first ones that starts so, or null. */
    static String report(int since, String start) {
        // Works on a copy so the search sees a fixed list. reduce keeps the last match; for
        // example, with since 4 and seven reports, only indices 4 to 6 are searched.
        List<String> reports = new ArrayList<>(AdApi.reports);
        return reports.subList(since, reports.size()).stream().filter(r -> r.startsWith(start)).reduce((a, b) -> b).orElse(null);
    }

    /** The report of the action that matches the other report but for its action. */
    static boolean reported(String action, String like) {
        // Swaps the first word of like for action. For example, "clicked class=10003 aid=x
        // type=26" becomes "showed class=10003 aid=x type=26", and it must match a report exactly.
        // like must contain a space, or substring(-1) throws.
        return AdApi.reports.contains(action + like.substring(like.indexOf(' ')));
    }

    @Test
    public void aRewardedVideoCallsBackInOrderAndTheCoinDialogShowsWhatTheServerPaid() {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reports already present are skipped, so only this test's show and click count.
        int since = AdApi.reports.size();
        play(activity, 26);
        assertTrue(waitFor(() -> dialogWith("恭喜获得金币") != null));
        View ad = dialogWith("激励视频广告");
        clickText(ad, "激励视频广告");
        clickText(ad, "关闭");
        assertEquals(List.of("show", "complete", "close"), calls);
        // The click is reported by its own request, so the test waits for the report rather than
        // checking at once.
        assertTrue(waitFor(() -> report(since, "clicked class=10003 aid=topon_10003_26") != null));
        String click = report(since, "clicked class=10003");
        // The click must name this video's type 26, and the show report must match it apart from
        // the action.
        assertTrue(click.endsWith("type=26") && reported("showed", click));

        // A user's first paid video shows its amount; later ones the coins and coupons.
        View coins = dialogWith("恭喜获得金币");
        assertEquals(List.of("恭喜获得金币", "300", "300", " 金币已到账，余额 +", "300"), visibleTexts(coins).subList(0, 5));
        clickText(coins, "好的");
        play(activity, 3);
        assertTrue(waitFor(() -> dialogWith("恭喜获得金币") != null));
        // The second video pays 50. The balance refreshed below must then be 300 + 50 = 350.
        assertEquals(List.of("恭喜获得金币", "50", "提现券 +", "0.10"), visibleTexts(dialogWith("恭喜获得金币")).subList(0, 4));
        // Refreshes AppConfig.userInfo from the server, which is where the point total is read.
        new AppUpdater(context, null).update();
        assertTrue(waitFor(() -> "350".equals(String.valueOf(AppConfig.userInfo.get("point")))));
    }

    @Test
    public void theCoinDialogHoldsANativeAdThatReportsAndCloses() {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int since = AdApi.reports.size();
        AdManager.getInstance().showCoinDialog(activity, true, "null");
        assertTrue(waitFor(() -> report(since, "showed class=10002 aid=topon_10002_22") != null));
        // dialogView is the static view of the coin dialog just shown, and the native ad is placed
        // inside toponad.
        ViewGroup native_ = AdManager.dialogView.findViewById(R.id.toponad);
        clickText(native_, "原生广告");
        assertTrue(waitFor(() -> reported("clicked", report(since, "showed class=10002"))));
        clickText(native_, "关闭");
        // Closing the native ad empties its container rather than hiding it.
        assertEquals(0, native_.getChildCount());
    }

    @Test
    public void failureCodesDropTheVideoTellTheUserOrPlayTheFallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        play(activity, 26);
        // Signed out, the fallback placement still plays, giving show and complete; clicking close
        // adds close.
        assertTrue("signed out: the fallback placement", waitFor(() -> calls.size() == 2));
        clickText(dialogWith("激励视频广告"), "关闭");

        signIn();
        int toasts = ShadowToast.shownToastCount();
        play(activity, 99);
        // Placement type 99 closes the loading dialog without a toast, as the unchanged toast
        // count shows.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("no placement: nothing", toasts, ShadowToast.shownToastCount());
        AdApi.dailyLimit = 0;
        try {
            play(activity, 26);
            assertTrue(waitFor(() -> "今天的广告已经看完了，明天再来吧".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            AdApi.dailyLimit = 100;
        }
        // The later failures add no callbacks, so only the signed-out fallback's three remain.
        assertEquals(List.of("show", "complete", "close"), calls);
        assertNull(dialogWith("激励视频广告"));
    }
}
