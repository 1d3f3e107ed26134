package com.meltara.speech.voicereadsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One ad from the ad server: the app it advertises and how its landing page and reward work. It
 * travels to the landing page in the intent.
 */
public class LandingAdData implements Serializable {
    public static final int TYPE_EXPERIENCE = 1;
    public static final int TYPE_SCREENSHOT = 2;

    private String logId;
    private String tagId;
    private String adName;
    private String packageName;
    /** The page the app is downloaded from, for ads without an APK of their own. */
    private String h5Url;
    private String downloadTipsText;
    private List<String> downloadTipsTextKeyWords;
    private String installTips;
    private int advertType;
    private float ecpm;
    /** The ad's return for this user, which the reward is worked out from. */
    private float icpm;
    private int noticePercent;
    private int goldPercent;
    private GuideTip guideTip;
    private IncreaseRewardConfig increaseRewardConfig;
    private RewardConfig rewardConfig;

    public boolean isScreenshotTask() {
        return advertType == TYPE_SCREENSHOT;
    }

    public boolean isExperience() {
        return advertType == TYPE_EXPERIENCE;
    }

    /** An expand ad starts with a lower reward that grows to the full one and expires. */
    public boolean isExpand() {
        return increaseRewardConfig != null;
    }

    public boolean isH5Download() {
        return h5Url != null && !h5Url.isEmpty();
    }

    public String getLogId() {
        return logId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getAdName() {
        return adName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getDownloadTipsText() {
        return downloadTipsText;
    }

    public List<String> getDownloadTipsTextKeyWords() {
        return downloadTipsTextKeyWords;
    }

    public String getInstallTips() {
        return installTips;
    }

    public int getAdvertType() {
        return advertType;
    }

    public float getEcpm() {
        return ecpm;
    }

    public float getIcpm() {
        return icpm;
    }

    public int getNoticePercent() {
        return noticePercent;
    }

    public int getGoldPercent() {
        return goldPercent;
    }

    public GuideTip getGuideTip() {
        return guideTip;
    }

    public IncreaseRewardConfig getIncreaseRewardConfig() {
        return increaseRewardConfig;
    }

    public RewardConfig getRewardConfig() {
        return rewardConfig;
    }

    /** The labels of the two "how to get the reward" entries. */
    public static class GuideTip implements Serializable {
        private String mainEntrance;
        private String sideEntrance;

        public String getMainEntrance() {
            return mainEntrance;
        }

        public String getSideEntrance() {
            return sideEntrance;
        }
    }

    public static class IncreaseRewardConfig implements Serializable {
        /** How much of the icpm the expand adds; the lower reward is worked out without it. */
        private float increaseIcpm;
        /** Seconds until the expand expires. */
        private int expiredCountdown;
        private String audioUrl;

        public float getIncreaseIcpm() {
            return increaseIcpm;
        }

        public int getExpiredCountdown() {
            return expiredCountdown;
        }

        public String getAudioUrl() {
            return audioUrl;
        }
    }

    /** The reward the SDK names by itself: its name and its count for each unit of icpm. */
    public static class RewardConfig implements Serializable {
        private String rewardName;
        private float rewardRate;

        public String getRewardName() {
            return rewardName;
        }

        public float getRewardRate() {
            return rewardRate;
        }
    }
}
