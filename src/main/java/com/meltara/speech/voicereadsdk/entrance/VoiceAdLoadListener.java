package com.meltara.speech.voicereadsdk.entrance;

/**
 * The answer to loadVoiceAd, on the main thread.
 */
public interface VoiceAdLoadListener {
    void onAdLoadError(int errorCode, String message);

    /** The ad's ecpm and the shares of it that the host notifies and pays out. */
    void onAdLoadSuccess(float ecpm, int noticePercent, int goldPercent);
}
