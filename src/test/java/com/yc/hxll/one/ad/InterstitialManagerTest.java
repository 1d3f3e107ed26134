/*
 * Tests InterstitialManager against AdApi. listener records closed or failed into calls, and
 * showClickAndClose runs any request that should bring up an interstitial. showClickAndClose waits
 * for a dialog showing the word, clicks the word and then the close button, and waits until both
 * the click report and its matching show report are in AdApi.reports. It returns the click report
 * so callers can check its placement. The tests cover the server's choice between two interstitial
 * kinds, showing a preloaded ad on return to the front, and failures.
 */
package com.yc.hxll.one.ad;

import static com.yc.hxll.one.ad.AdManagerTest.report;
import static com.yc.hxll.one.ad.AdManagerTest.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.yc.hxll.one.RoboBase;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.custom.CustomApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.AdApi;

public class InterstitialManagerTest extends RoboBase {
    private final List<String> calls = new ArrayList<>();
    private final InterstitialManager.InterstitialListener listener = new InterstitialManager.InterstitialListener() {
        @Override
        public void onAdClosed() {
            calls.add("closed");
        }

        @Override
        public void onAdFailed() {
            calls.add("failed");
        }
    };

    /**
     * The request brings the interstitial of the type, which must show the word; it is clicked and
     * closed. The show and the click are reported by two requests: both are waited for.
     */
    private String showClickAndClose(Runnable request, int type, String word) {
        // Reports from before this request are ignored by report and reported.
        int since = AdApi.reports.size();
        request.run();
        assertTrue(waitFor(() -> dialogWith(word) != null));
        clickText(dialogWith(word), word);
        clickText(dialogWith(word), "关闭");
        // The show and the click arrive by separate requests in either order, so both are polled
        // together. On timeout the message lists every report.
        assertTrue(AdApi.reports.toString(), waitFor(() -> report(since, "clicked class=10001") != null
                && reported("showed", report(since, "clicked class=10001"))));
        String click = report(since, "clicked class=10001");
        // The click report ends with the type that was requested, which ties it to this request
        // and not an earlier one.
        assertTrue(click, click.endsWith("type=" + type));
        return click;
    }

    private String showClickAndClose(Activity activity, int type, String word) {
        return showClickAndClose(() -> InterstitialManager.getInstance().requestAd(activity, type, listener), type, word);
    }

    @Test
    public void theServerChoosesTopOnOrBaiduAndHearsTheShowAndClick() {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        showClickAndClose(activity, 1, "插屏广告");
        // Baidu's reports name no TopOn placement.
        assertTrue(showClickAndClose(activity, 2, "百度插屏广告").contains(" aid= "));
        // Each of the two interstitials closes once and neither fails.
        assertEquals(List.of("closed", "closed"), calls);
    }

    /** A signed-in start preloads; a return to the front shows that ad, unless news was being read. */
    @Test
    public void aReturnToTheFrontShowsThePreloadedAdButNotAfterNewsReading() {
        signIn();
        // RoboBase resets userInfo and busy but not requesting, so it is cleared here before
        // onCreate runs the app's start path again.
        AppConfig.requesting = false;
        ((Application) context).onCreate();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(1000);
        // The preload must not show on the first start, only on a later return to the front.
        assertNull("not on the first start", dialogWith("插屏广告"));
        // With news reading set, the return below is expected to show no ad.
        CustomApplication.setNewsReading(main.get(), true);
        main.pause().stop().restart().resume();
        settle(1000);
        assertNull(dialogWith("插屏广告"));

        // This return runs as the request, so the preloaded ad must appear and be clicked and
        // closed.
        String click = showClickAndClose(() -> main.pause().stop().restart().resume(), 1, "插屏广告");
        assertTrue(click.contains("aid=YOUR_TOPON_INTERSTITIAL_PLACEMENT_ID"));
        assertNull(dialogWith("插屏广告"));
        // After the ad closes, the main screen's first fragment is resumed again.
        assertTrue(main.get().getSupportFragmentManager().getFragments().get(0).isResumed());
        main.pause().stop().destroy();
    }

    @Test
    public void failureCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Signed out, type 1 still shows the fallback placement, and closing it adds closed.
        InterstitialManager.getInstance().requestAd(activity, 1, listener);
        assertTrue("signed out: the fallback placement", waitFor(() -> dialogWith("插屏广告") != null));
        clickText(dialogWith("插屏广告"), "关闭");

        signIn();
        int toasts = ShadowToast.shownToastCount();
        // Type 99 is expected to fail silently; the toast count below allows only one toast in
        // total.
        InterstitialManager.getInstance().requestAd(activity, 99, listener);
        AdApi.dailyLimit = 0;
        try {
            InterstitialManager.getInstance().requestAd(activity, 1, listener);
            // With a daily limit of 0, the request fails with failed and a toast telling the user.
            assertTrue(waitFor(() -> calls.contains("failed")));
        } finally {
            AdApi.dailyLimit = 100;
        }
        // Gives late answers time to arrive, so any extra callback or toast would show up in the
        // asserts.
        settle(1000);
        assertEquals(List.of("closed", "failed"), calls);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("今天的广告已经看完了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith("插屏广告"));
    }
}
