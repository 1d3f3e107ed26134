package com.meltara.speech.voicereadsdk.component;

import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.LandingAdData;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;

/**
 * Turns an icpm into the reward the page shows. The SDK's own reward is the config's name and
 * rate; the host's listener may rename and recount it.
 */
public class RewardConverter {

    public static AdReward getReward(LandingAdData.RewardConfig config, float icpm, int stepNum, boolean valid) {
        AdReward reward = new AdReward();
        if (config != null) {
            reward.setRewardName(config.getRewardName());
            reward.setRewardCount(Math.round(icpm * config.getRewardRate()));
        }
        return SpeechVoiceSdk.getAdManger().getListener().getRewardInfo(icpm, reward, stepNum, valid);
    }
}
