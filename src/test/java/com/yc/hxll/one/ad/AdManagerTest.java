package com.yc.hxll.one.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.yc.hxll.one.RoboBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.AdApi;

public class AdManagerTest extends RoboBase {

    @Test
    public void aRewardedVideoPlaysReportsAndCallsBackInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AdManager.getInstance().showRewardVideo(activity, 26, "", new AdManager.AdListener() {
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
        waitFor(() -> calls.size() == 2);
        View ad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(ad, "激励视频广告");
        clickText(ad, "关闭");
        assertEquals(List.of("show", "complete", "close"), calls);
        waitFor(() -> AdApi.reports.stream().anyMatch(r -> r.startsWith("clicked") && r.endsWith("type=26")));
        assertTrue(AdApi.reports.stream().anyMatch(r -> r.startsWith("showed") && r.endsWith("type=26")));
        assertTrue(AdApi.reports.stream().anyMatch(r -> r.startsWith("clicked") && r.endsWith("type=26")));
    }
}
