package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * The landing page's texts and settings for one ad, from the ad server. Text may hold the
 * placeholders ${appName}, ${duration} and ${rewardName}.
 */
public class ExperienceAdvertPageInfo {
    private String adName;
    private String sponsorLogo;
    private String adIntroduce;
    private String headerGuide;
    private List<String> advertTags;
    /** The step title; HTML. */
    private String guideTip;
    private List<GuideListDTO> guideList;
    private int pageMode;
    /** Seconds of experience still needed; -1 while not known. */
    private int surplusNeedSeconds = -1;
    /** Seconds before the close button may close the page. */
    private int delaySeconds;
    /** 1 shows the tapping hand on the button. */
    private int btnTipsShow;
    /** -1 turns the install tips off. */
    private int downloadCompleteWaitSecond;
    private int quitToExperienceWaitSecond;
    /** 0 lets the guide offer to begin when the user is back with the app installed. */
    private int beginExperienceMode;
    /** 0 allows the guide dialog. */
    private int disableExperienceGuideDialog;
    private String experiencingQuitTitle;
    private String experiencingQuitContent;
    private String prepareExperienceTips;
    /** The page's narration. */
    private String audioUrl;
    private ReduceDurationConfig reduceDurationConfig;
    private DownloadH5Config downloadH5Config;
    private ExperienceGuide experienceGuide;

    public String getAdName() {
        return adName;
    }

    public String getSponsorLogo() {
        return sponsorLogo;
    }

    public String getAdIntroduce() {
        return adIntroduce;
    }

    public String getHeaderGuide() {
        return headerGuide;
    }

    public List<String> getAdvertTags() {
        return advertTags;
    }

    public String getGuideTip() {
        return guideTip;
    }

    public List<GuideListDTO> getGuideList() {
        return guideList;
    }

    public int getPageMode() {
        return pageMode;
    }

    public int getSurplusNeedSeconds() {
        return surplusNeedSeconds;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public int getBtnTipsShow() {
        return btnTipsShow;
    }

    public int getDownloadCompleteWaitSecond() {
        return downloadCompleteWaitSecond;
    }

    public int getQuitToExperienceWaitSecond() {
        return quitToExperienceWaitSecond;
    }

    public int getBeginExperienceMode() {
        return beginExperienceMode;
    }

    public int getDisableExperienceGuideDialog() {
        return disableExperienceGuideDialog;
    }

    public String getExperiencingQuitTitle() {
        return experiencingQuitTitle;
    }

    public String getExperiencingQuitContent() {
        return experiencingQuitContent;
    }

    public String getPrepareExperienceTips() {
        return prepareExperienceTips;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public ReduceDurationConfig getReduceDurationConfig() {
        return reduceDurationConfig;
    }

    public DownloadH5Config getDownloadH5Config() {
        return downloadH5Config;
    }

    public ExperienceGuide getExperienceGuide() {
        return experienceGuide;
    }

    /** One of the three steps: download, experience, claim. */
    public static class GuideListDTO {
        private String title;
        private String stepName;
        /** For example "2.体验30秒". */
        private String content;
        private String guideTip;

        public String getTitle() {
            return title;
        }

        public String getStepName() {
            return stepName;
        }

        public String getContent() {
            return content;
        }

        public String getGuideTip() {
            return guideTip;
        }
    }

    /** The button texts of a download through a web page. */
    public static class DownloadH5Config {
        private String btn;
        private String btnOpen;

        public String getBtn() {
            return btn;
        }

        public String getBtnOpen() {
            return btnOpen;
        }
    }

    public static class ExperienceGuide {
        /** Below this many seconds still needed, only the seconds shake. */
        private int failureAnimationModifySeconds;

        public int getFailureAnimationModifySeconds() {
            return failureAnimationModifySeconds;
        }
    }
}
