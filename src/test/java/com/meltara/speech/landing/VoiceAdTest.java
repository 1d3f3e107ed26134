/*
 * Runs voice ads through the helpers in VoiceTestBase. loadAd clears calls and records the load
 * callback, and showAd opens the landing page that the show starts. Every listener callback
 * appends to that same calls list, so a test can assert the whole order. The second test lowers
 * VoiceSdkApi.dailyLimit, which is static and read by later tests, so it restores the limit in
 * finally.
 */
package com.meltara.speech.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.media.audio.AudioPlayManager;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdManager;

import org.junit.Test;

import java.util.List;

import stub.VoiceSdkApi;

public class VoiceAdTest extends VoiceTestBase {

    @Test
    public void aVoiceAdLoadsOpensItsPageIsVerifiedAndCloses() {
        // stayInApp later requires that the page started an intent for VoiceSdkApi.PACKAGE, which
        // needs this package and its launcher entry to be installed.
        installApp();
        Activity host = loadAd("experience");
        assertEquals("loaded 40.0 30 50", calls.get(0));
        showAd(host, new SimpleVoiceAdListener() {
            public AdReward getRewardInfo(float moneyReturn, AdReward adReward, int stepnum, boolean isValid) {
                adReward.setRewardName("元宝");
                // The page is expected to show 2.5, which this division gives when moneyReturn is
                // 20 (20 / 8 = 2.5).
                adReward.setRewardCount(moneyReturn / 8);
                return adReward;
            }

            public void onRewardVerify(String token, float ecpm, int noticePercent, boolean skipped) {
                // Records whether the token equals one the server logged, so true means the token
                // was issued by the server.
                calls.add("verify " + VoiceSdkApi.logs.values().stream().anyMatch(l -> token.equals(l.token)) + " " + ecpm + " " + noticePercent);
            }

            public void onAdClose() {
                calls.add("close");
            }
        });
        idle(5000);
        assertEquals(page.playUrl, AudioPlayManager.getAudioStrategy().getCurrentPlayUrl());
        assertTrue(page.playUrl.endsWith(".mp3"));
        List<String> texts = texts();
        for (String text : new String[]{"星球跑酷", "休闲", "跑酷", "完成以下任务即可领取2.5元宝", "2.5", "下载安装", "注册体验", "领取奖励", "去体验领奖励"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }

        click(R.id.xlx_voice_download_button);
        // The clock moves 31 seconds while the page is stopped, and the verify callback is awaited
        // only after the page resumes.
        stayInApp(31);
        waitFor(() -> calls.size() == 2);
        assertEquals("verify true 40.0 30", calls.get(1));
        waitFor(() -> texts().contains("奖励已到账"));

        page.onBackPressed();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of("loaded 40.0 30 50", "verify true 40.0 30", "close"), calls);
    }

    @Test
    public void withNoAdLeftForTheUserTodayTheLoadAndTheShowFail() {
        VoiceSdkApi.dailyLimit = 1;
        try {
            // The first load uses up the single ad for user limited. loadAd clears calls, so only
            // the second load's error remains.
            loadAd("experience", "limited");
            Activity host = loadAd("experience", "limited");
            assertEquals(List.of("error 今日广告已领完"), calls);
            // Nothing was loaded, so the show fails. The result is asserted without waiting, which
            // means the error must arrive during this call.
            SpeechVoiceSdk.getAdManger().showVoiceAd(host, new SimpleVoiceAdListener() {
                public void onAdError(int errorCode) {
                    calls.add("show error " + errorCode);
                }
            });
            assertEquals("show error " + VoiceAdManager.ERROR_NO_AD, calls.get(1));
        } finally {
            VoiceSdkApi.dailyLimit = 20;
        }
    }
}
