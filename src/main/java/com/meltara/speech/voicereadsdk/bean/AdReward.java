package com.meltara.speech.voicereadsdk.bean;

import com.meltara.speech.util.NumberFormatUtils;

/**
 * A reward as the page shows it: a count and a name, for example 100 and "金币".
 */
public class AdReward {
    private String rewardName = "";
    private float rewardCount;

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardCount(float rewardCount) {
        this.rewardCount = rewardCount;
    }

    public float getRewardCount() {
        return rewardCount;
    }

    /** The count without a trailing ".0", for example "100" or "0.5". */
    public String getFormatRewardCount() {
        return NumberFormatUtils.format(rewardCount);
    }

    /** The count followed by the name, for example "100金币". */
    public String getRewardInfo() {
        return getFormatRewardCount() + rewardName;
    }
}
