package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * A cut of the experience time that the page announces: status 1 turns it on.
 */
public class ReduceDurationConfig {
    private int reduceDuration;
    private int reduceDurationStatus;

    public int getReduceDuration() {
        return reduceDuration;
    }

    public int getReduceDurationStatus() {
        return reduceDurationStatus;
    }
}
