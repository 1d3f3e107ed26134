/*
 * Runs the voice red-packet task from the task centre through the voice SDK's landing page. The
 * page is built from the Intent the centre started, and the download button plus stayInApp(31)
 * earn the reward. On leaving, the centre shows one dialog with the total.
 */
package com.yc.hxll.one.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.meltara.speech.landing.MultipleRewardLandingActivity;
import com.meltara.speech.landing.VoiceTestBase;
import com.meltara.speech.voicereadsdk.R;
import com.yc.hxll.one.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class LingQuanVoiceTest extends VoiceTestBase {

    @Test
    public void theVoiceTaskPaysEachVerifiedRewardAndShowsTheTotalOnClose() {
        installApp();
        signIn();
        LingQuanActivity centre = LingQuanActivityTest.openTaskCentre(Robolectric.buildActivity(MainActivity.class).setup());
        LingQuanActivityTest.row(centre, "语音红包").performClick();
        // The queue still holds the task centre's own start.
        waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null
                && (shadowOf(centre).peekNextStartedActivity().hasExtra(MultipleRewardLandingActivity.EXTRA_AD)
                || shadowOf(centre).getNextStartedActivity() == null));
        // The wait above drops the centre's own start, so the next Intent is the landing page's.
        controller = Robolectric.buildActivity(MultipleRewardLandingActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
        page = controller.get();
        waitFor(() -> page.pageReady);
        // The page shows the reward as the task centre names it: an icpm of 20 is 100 coins and 8
        // coupons, as the server pays it.
        assertTrue(texts().toString(), texts().contains("完成以下任务即可领取100金币+8提现券"));

        click(R.id.xlx_voice_download_button);
        stayInApp(31);
        waitFor(() -> texts().contains("奖励已到账"));
        settle(500);
        // No reward dialog may appear while the landing page is open; it comes only after the page
        // is left.
        assertNull(dialogWith("语音红包"));
        page.onBackPressed();
        controller.pause().stop().destroy();
        List<String> reward = LingQuanActivityTest.closeReward("+100 金币");
        // The dialog lists the title, both parts of the reward and its button, in that order.
        assertEquals(List.of("语音红包", "+100 金币", "+8 提现券", "好的"), reward);
    }
}
