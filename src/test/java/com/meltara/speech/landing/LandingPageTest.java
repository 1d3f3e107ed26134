/*
 * Robolectric tests of the landing page's task flows. Each opens the page for one ad type and
 * drives it with VoiceTestBase's helpers. They cover a download that pauses, resumes and leads to
 * install, returns from the app under trial that come too soon, the two quit dialogs, an expand
 * ad's reward and its expiry, a screenshot task's review status, and the guide's step text. The
 * assertions read the page's views and dialogs, toasts, started intents, and the stub server's
 * logs and recorded calls.
 */
package com.meltara.speech.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.dialog.ExperienceQuitDialog;
import com.meltara.speech.dialog.GuideDialog;
import com.meltara.speech.dialog.InstallTipsDialog;
import com.meltara.speech.dialog.QuitDialog;
import com.meltara.speech.dialog.RewardDialog;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.net.SdkRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.VoiceSdkApi;

public class LandingPageTest extends VoiceTestBase {

    private String buttonText() {
        return ((TextView) page.findViewById(R.id.xlx_voice_download_button)).getText().toString();
    }

    /**
     * Gives "" when the step action is hidden, so a hidden action can be asserted as an empty
     * string.
     */
    private String stepAction() {
        View action = page.findViewById(R.id.xlx_voice_tv_step_action);
        return action.getVisibility() == View.VISIBLE ? ((TextView) action).getText().toString() : "";
    }

    @Test
    public void theDownloadPausesResumesOffersInstallAndTheInstallMovesTheStep() {
        openPage("experience");
        assertEquals("立即下载领奖励", buttonText());
        assertEquals("", stepAction());

        // The first piece is on its way when the step box pauses the download; no other is asked for.
        page.findViewById(R.id.xlx_voice_download_button).performClick();
        page.findViewById(R.id.xlx_voice_cb_step1).performClick();
        // The label with leading spaces and the pause icon mark the paused state, and it does not
        // change after 500 ms.
        assertEquals("  暂停下载", buttonText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.xlx_voice_iv_pause).getVisibility());
        settle(500);
        assertEquals("  暂停下载", buttonText());

        // Records every label the button takes from here on, so the order of the last three can be
        // checked.
        List<String> shown = new ArrayList<>();
        ((TextView) page.findViewById(R.id.xlx_voice_download_button)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // A second click on the step box resumes the download and hides the pause icon.
        click(R.id.xlx_voice_cb_step1);
        assertEquals(View.GONE, page.findViewById(R.id.xlx_voice_iv_pause).getVisibility());
        waitFor(() -> page.installTipsDialog != null && page.installTipsDialog.isShowing());
        // The progress labels at 60% and 80% come before the install prompt, in that order.
        assertEquals(List.of("正在加速下载中…（60%）", "正在加速下载中…（80%）", "立即安装领奖励"),
                shown.subList(shown.size() - 3, shown.size()));
        assertEquals("立即安装领奖励", buttonText());
        assertEquals("去安装", stepAction());
        InstallTipsDialog tips = page.installTipsDialog;
        // The tips dialog counts down from 5s; after 5000 ms the page has started an intent with
        // the package archive MIME type.
        assertTrue(visibleTexts(tips.getWindow().getDecorView()).contains("立即安装(5s)"));
        idle(5000);
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The install broadcast arrives while the page is paused; on resume the button moves to
        // the experience step and the tips dialog closes.
        controller.pause();
        broadcastInstalled();
        controller.resume();
        waitFor(() -> buttonText().equals("去体验领奖励"));
        assertFalse(tips.isShowing());
        assertEquals("去注册体验", stepAction());
        assertEquals("去体验领奖励", buttonText());
    }

    @Test
    public void comingBackTooSoonGuidesAndShortOfTheTimeCountsTheFailure() {
        installApp();
        openPage("experience");
        click(R.id.xlx_voice_layout_step_tips);
        // Coming back after 1 second shows the reminder toast and opens the guide dialog.
        stayInApp(1);
        assertEquals("橙子提醒您：请返回橙子继续体验哦！", ShadowToast.getTextOfLatestToast());
        GuideDialog guide = page.guideDialog;
        assertTrue(guide.isShowing());
        assertTrue(visibleTexts(guide.getWindow().getDecorView()).contains("按步骤体验即可领取奖励"));

        clickText(guide.getWindow().getDecorView(), "继续体验");
        stayInApp(10);
        // The second too soon counts as well: 30 - 1 - 10.
        waitFor(() -> "19".equals(guide.secondsView.getText().toString()));
        assertTrue(visibleTexts(guide.getWindow().getDecorView()).contains("体验时长不足，再坚持一下"));
        // The step text names the same 19 seconds left, and the page stays open because the time
        // is still short.
        assertEquals("2.继续注册并体验19秒\n体验期间请勿返回",
                ((TextView) page.findViewById(R.id.xlx_voice_tv_step_desc)).getText().toString());
        assertFalse(page.finished);
    }

    @Test
    public void backBeforeTheEndAsksToQuitAndOnceInstalledNamesTheTimeLeft() {
        openPage("experience");
        // Without the app installed, back opens the plain QuitDialog rather than its
        // ExperienceQuitDialog subclass, and giving up the reward finishes the page.
        idle(3000);
        page.onBackPressed();
        QuitDialog quit = (QuitDialog) ShadowDialog.getLatestDialog();
        assertFalse(quit instanceof ExperienceQuitDialog);
        assertTrue(visibleTexts(quit.getWindow().getDecorView()).contains("您还未获得奖励，真的要走吗？"));
        clickText(quit.getWindow().getDecorView(), "放弃奖励");
        assertTrue(page.isFinishing());

        // Once the app is installed, back opens ExperienceQuitDialog with the seconds left and the
        // coins, and its button starts the app's package.
        installApp();
        openPage("experience");
        idle(3000);
        page.onBackPressed();
        QuitDialog experienceQuit = (QuitDialog) ShadowDialog.getLatestDialog();
        assertTrue(experienceQuit instanceof ExperienceQuitDialog);
        assertTrue(visibleTexts(experienceQuit.getWindow().getDecorView()).containsAll(
                List.of("只需再体验30秒即可获得100金币", "去领100金币")));
        clickText(experienceQuit.getWindow().getDecorView(), "去领100金币");
        assertEquals(VoiceSdkApi.PACKAGE, shadowOf(page).getNextStartedActivity().getPackage());
    }

    @Test
    public void anExpandAdCountsItsRewardUpAndPaysNothingOnceExpired() {
        installApp();
        openPage("expand");
        // The lower reward of icpm 20 less the expand's 10 is offered first, then counts up.
        RewardDialog offered = (RewardDialog) ShadowDialog.getLatestDialog();
        assertEquals("50金币", offered.rewardInfoView.getText().toString());
        // After 4000 ms the reward count on the page shows 100.
        idle(4000);
        assertEquals("100", ((TextView) page.findViewById(R.id.xlx_voice_tv_reward_count)).getText().toString());

        TextView countdown = page.findViewById(R.id.xlx_voice_tv_expand_count_down);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("膨胀奖励04:\\d\\d后失效"));
        // Moving the clock on 5 minutes, then idling 1000 ms, expires the countdown.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        idle(1000);
        assertEquals("膨胀奖励已失效", countdown.getText().toString());

        // After expiry, a 40 second stay in the app adds no call beyond the load and leaves 0
        // seconds on the server's log.
        click(R.id.xlx_voice_download_button);
        stayInApp(40);
        settle(500);
        assertEquals(List.of("loaded 40.0 30 50"), calls);
        assertEquals(0, VoiceSdkApi.logs.get(page.adData.getLogId()).seconds);
    }

    @Test
    public void aScreenshotTaskGoesByTheServersStatus() {
        installApp();
        openPage("screenshot");
        // Before the log's status is set to 1, returning gives the review toast and the page stays
        // open; with status 1 the page finishes and a verify call is recorded.
        assertEquals("去截图", stepAction());
        click(R.id.xlx_voice_layout_step_tips);
        stayInApp(5);
        waitFor(() -> "截图审核中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        VoiceSdkApi.logs.get(page.adData.getLogId()).status = 1;
        click(R.id.xlx_voice_layout_step_tips);
        stayInApp(5);
        waitFor(page::isFinishing);
        assertEquals(List.of("loaded 40.0 30 50", "verify true"), calls);
    }

    @Test
    public void theGuideCountsTheSecondsNotTheStepNumber() throws Exception {
        Activity host = loadAd("experience");
        // The guide then reads "2.注册并体验2秒".
        new ArrayList<>(VoiceSdkApi.logs.values()).get(VoiceSdkApi.logs.size() - 1).needSeconds = 2;
        showAd(host, new SimpleVoiceAdListener());
        // The check result is built from JSON with needSecond 1; after 600 ms the step text keeps
        // step number 2 and names 1 second.
        page.onExperienceCheckResult(SdkRequest.bind(new JSONObject("{needSecond: 1}"), ExperienceCheckResult.class));
        idle(600);
        assertEquals("2.继续注册并体验1秒\n体验期间请勿返回",
                ((TextView) page.findViewById(R.id.xlx_voice_tv_step_desc)).getText().toString());
    }
}
