package com.meltara.speech.voicereadsdk.media.audio;

import android.content.Context;

/**
 * Plays a page's narration. A page inits it when it opens and releases it when it goes.
 */
public interface IAudioStrategy {
    void init(Context context);

    void play(String url);

    /** The URL last played, or null. */
    String getCurrentPlayUrl();

    /** Goes on with a paused narration. */
    void replay();

    void pause();

    /** Stops and lets go of the player, unless a later page has taken it over. */
    void release(Context context);
}
