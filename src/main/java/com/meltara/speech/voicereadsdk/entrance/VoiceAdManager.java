package com.meltara.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meltara.speech.landing.MultipleRewardLandingActivity;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.LandingAdData;
import com.meltara.speech.voicereadsdk.net.SdkRequest;

/**
 * Loads a voice ad for a slot and shows it on the landing page. The listener of the ad on show is
 * kept until the next show.
 */
public class VoiceAdManager {
    /** showVoiceAd's error code when no ad is loaded. */
    public static final int ERROR_NO_AD = 1001;

    private LandingAdData loadedAd;
    private SimpleVoiceAdListener listener = new SimpleVoiceAdListener();

    /** A new load replaces the ad loaded before. */
    public void loadVoiceAd(Activity activity, AdSlot slot, VoiceAdLoadListener loadListener) {
        loadedAd = null;
        String path = "/voice/ad/load?resourceId=" + Uri.encode(slot.getResourceId())
                + "&userId=" + Uri.encode(slot.getUserId());
        SdkRequest.get(path, LandingAdData.class, new SdkRequest.Callback<LandingAdData>() {
            @Override
            public void onSuccess(LandingAdData ad) {
                loadedAd = ad;
                loadListener.onAdLoadSuccess(ad.getEcpm(), ad.getNoticePercent(), ad.getGoldPercent());
            }

            @Override
            public void onError(int code, String message) {
                loadListener.onAdLoadError(code, message);
            }
        });
    }

    /** Opens the landing page of the loaded ad; an ad is shown once. */
    public void showVoiceAd(Activity activity, SimpleVoiceAdListener adListener) {
        if (loadedAd == null) {
            adListener.onAdError(ERROR_NO_AD);
            return;
        }
        listener = adListener;
        activity.startActivity(new Intent(activity, MultipleRewardLandingActivity.class)
                .putExtra(MultipleRewardLandingActivity.EXTRA_AD, loadedAd));
        loadedAd = null;
    }

    public SimpleVoiceAdListener getListener() {
        return listener;
    }
}
