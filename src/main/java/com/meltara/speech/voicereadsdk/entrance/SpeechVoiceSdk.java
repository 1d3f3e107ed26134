/*
 * Gives the one ad manager shared by the whole process, made when the class loads.
 */
package com.meltara.speech.voicereadsdk.entrance;

/**
 * The SDK's entry point.
 */
public class SpeechVoiceSdk {
    private static final VoiceAdManager AD_MANAGER = new VoiceAdManager();

    public static VoiceAdManager getAdManger() {
        return AD_MANAGER;
    }
}
