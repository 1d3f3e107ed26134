package com.meltara.speech.voicereadsdk.entrance;

import com.meltara.speech.voicereadsdk.bean.AdReward;

/**
 * What a shown voice ad tells the host, on the main thread. Each method does nothing until
 * overridden.
 */
public class SimpleVoiceAdListener {

    /** Names the reward the page shows for the ad's return; the SDK's own one is passed in. */
    public AdReward getRewardInfo(float moneyReturn, AdReward adReward, int stepnum, boolean isValid) {
        return adReward;
    }

    /** The ad server accepted the task; the token identifies it to the host's server. */
    public void onRewardVerify(String token, float ecpm, int noticePercent, boolean skipped) {
    }

    public void onAdClose() {
    }

    public void onAdError(int errorCode) {
    }
}
