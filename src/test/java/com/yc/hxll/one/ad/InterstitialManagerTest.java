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

import org.junit.Test;
import org.robolectric.Robolectric;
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
        public void onAdFailed2() {
            calls.add("failed");
        }
    };

    /** Shows the interstitial of the type, which must show the word, clicks it and closes it. */
    private String showClickAndClose(Activity activity, int type, String word) {
        int since = AdApi.reports.size();
        InterstitialManager.getInstance().requestAd(activity, type, listener);
        assertTrue(waitFor(() -> dialogWith(word) != null));
        clickText(dialogWith(word), word);
        clickText(dialogWith(word), "关闭");
        assertTrue(waitFor(() -> report(since, "clicked class=10001") != null));
        String click = report(since, "clicked class=10001");
        assertTrue(click + " " + AdApi.reports, click.endsWith("type=" + type) && reported("showed", click));
        return click;
    }

    @Test
    public void theServerChoosesTopOnOrBaiduAndHearsTheShowAndClick() {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        showClickAndClose(activity, 1, "插屏广告");
        // Baidu's reports name no TopOn placement.
        assertTrue(showClickAndClose(activity, 2, "百度插屏广告").contains(" aid= "));
        assertEquals(List.of("closed", "closed"), calls);
    }

    @Test
    public void aSignedInStartPreloadsTheAdThatTheNextRequestShows() {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.requesting = false;
        ((Application) context).onCreate();
        assertNull(dialogWith("插屏广告"));
        assertTrue(showClickAndClose(activity, 1, "插屏广告").contains("aid=YOUR_TOPON_INTERSTITIAL_PLACEMENT_ID"));
    }

    @Test
    public void failureCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialManager.getInstance().requestAd(activity, 1, listener);
        assertTrue("signed out: the fallback placement", waitFor(() -> dialogWith("插屏广告") != null));
        clickText(dialogWith("插屏广告"), "关闭");

        signIn();
        int toasts = ShadowToast.shownToastCount();
        InterstitialManager.getInstance().requestAd(activity, 99, listener);
        AdApi.dailyLimit = 0;
        try {
            InterstitialManager.getInstance().requestAd(activity, 1, listener);
            assertTrue(waitFor(() -> calls.contains("failed")));
        } finally {
            AdApi.dailyLimit = 100;
        }
        settle(1000);
        assertEquals(List.of("closed", "failed"), calls);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("今天的广告已经看完了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith("插屏广告"));
    }
}
