package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * The ad server's answer to the time spent in the app: the seconds still needed.
 */
public class ExperienceCheckResult {
    private int needSecond;

    public int getNeedSecond() {
        return needSecond;
    }
}
