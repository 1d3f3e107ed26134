/*
 * Launches the app, checks its three tab labels and that the ad SDK started, then runs
 * Application.onCreate a second time and expects no TTAdManagerHolder log lines, so the SDK is
 * started only once.
 */
package com.yc.hxll.one.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yc.hxll.one.RoboBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends RoboBase {

    @Test
    public void startShowsTheTabBarAndStartsTheAdSdkOnce() throws Exception {
        View root = launchApp().getWindow().getDecorView();
        waitFor(TTAdSdk::isInitSuccess);
        assertTrue(visibleTexts(root).containsAll(java.util.List.of("视频", "资讯", "任务")));
        assertTrue(TTAdSdk.isInitSuccess());

        // Cleared so the count below covers only the second onCreate.
        ShadowLog.clear();
        ((Application) context).onCreate();
        settle(1000);
        assertEquals(0, ShadowLog.getLogsForTag("TTAdManagerHolder").size());
    }
}
