package com.meltara.speech.landing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.yc.hxll.one.RoboBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stub.VoiceSdkApi;

/**
 * Opens voice ads' landing pages as the host does, and plays the advertised app's part.
 */
public abstract class VoiceTestBase extends RoboBase {
    /** What the ad told the host, in order. */
    protected final List<String> calls = new ArrayList<>();
    protected ActivityController<MultipleRewardLandingActivity> controller;
    protected MultipleRewardLandingActivity page;

    /** Any narration plays for three seconds. */
    @Before
    public void playNarrations() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The server goes on serving its usual ads to the tests after. */
    @After
    public void serveExperienceAds() {
        VoiceSdkApi.adType = "experience";
    }

    /** Loads an ad of the type from a plain host screen and gives the host; the calls start anew. */
    protected Activity loadAd(String type) {
        return loadAd(type, UUID.randomUUID().toString());
    }

    protected Activity loadAd(String type, String user) {
        calls.clear();
        VoiceSdkApi.adType = type;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpeechVoiceSdk.getAdManger().loadVoiceAd(host,
                new AdSlot.Builder().resourceId("").setUserId(user).build(),
                new VoiceAdLoadListener() {
                    @Override
                    public void onAdLoadError(int errorCode, String message) {
                        calls.add("error " + message);
                    }

                    @Override
                    public void onAdLoadSuccess(float ecpm, int noticePercent, int goldPercent) {
                        calls.add("loaded " + ecpm + " " + noticePercent + " " + goldPercent);
                    }
                });
        waitFor(() -> !calls.isEmpty());
        return host;
    }

    /** Shows the loaded ad and opens the landing page it starts, until its page info is bound. */
    protected void showAd(Activity host, SimpleVoiceAdListener listener) {
        SpeechVoiceSdk.getAdManger().showVoiceAd(host, listener);
        Intent started = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(MultipleRewardLandingActivity.class, started).setup();
        page = controller.get();
        waitFor(() -> page.pageReady);
    }

    protected void openPage(String type) {
        showAd(loadAd(type), new SimpleVoiceAdListener() {
            @Override
            public void onRewardVerify(String token, float ecpm, int noticePercent, boolean skipped) {
                calls.add("verify " + !token.isEmpty());
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }
        });
    }

    /** Puts the advertised app on the phone, with a screen to open it by. */
    protected void installApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = VoiceSdkApi.PACKAGE;
        info.versionCode = 7;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = VoiceSdkApi.PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = VoiceSdkApi.PACKAGE;
        launcher.activityInfo.name = VoiceSdkApi.PACKAGE + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(VoiceSdkApi.PACKAGE), launcher);
    }

    /** The system's broadcast after an install. */
    protected void broadcastInstalled() {
        installApp();
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + VoiceSdkApi.PACKAGE)));
        idle(0);
    }

    /** The user goes into the opened app for the seconds and comes back to the page. */
    protected void stayInApp(int seconds) {
        Intent opened = shadowOf(page).getNextStartedActivity();
        if (opened == null || !VoiceSdkApi.PACKAGE.equals(opened.getPackage())) {
            throw new AssertionError("the app was not opened: " + opened);
        }
        controller.userLeaving().pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        controller.restart().resume();
    }

    protected static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks the view; a click on it half a second before is let through too. */
    protected void click(int id) {
        idle(600);
        page.findViewById(id).performClick();
        idle(0);
    }

    protected List<String> texts() {
        return visibleTexts(page.getWindow().getDecorView());
    }
}
