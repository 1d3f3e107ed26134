/*
 * Keeps one MediaPlayer-backed narration player for the whole SDK, handed out by getAudioStrategy.
 * A page claims it with init, and play resets the player and starts it once asynchronous
 * preparation ends, while the prepared flag keeps replay and pause idle until then. release acts
 * only for the context that last called init, so a page closing after another has opened leaves
 * the newer page's player running.
 */
package com.meltara.speech.voicereadsdk.media.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.meltara.speech.voicereadsdk.net.SdkRequest;

/**
 * The one narration player of the SDK, on MediaPlayer.
 */
public class AudioPlayManager {
    private static final IAudioStrategy STRATEGY = new MediaPlayerStrategy();

    public static IAudioStrategy getAudioStrategy() {
        return STRATEGY;
    }

    private static class MediaPlayerStrategy implements IAudioStrategy {
        private Context owner;
        private MediaPlayer player;
        private String url;
        private boolean prepared;

        @Override
        public void init(Context context) {
            owner = context;
        }

        @Override
        public void play(String url) {
            this.url = url;
            // Cleared first so replay and pause do nothing while the new source prepares.
            prepared = false;
            if (player == null) player = new MediaPlayer();
            try {
                player.reset();
                // SdkRequest.url may swap the host for the api.host system property before the
                // source is set.
                player.setDataSource(SdkRequest.url(url));
                player.setOnPreparedListener(mp -> {
                    prepared = true;
                    mp.start();
                });
                player.prepareAsync();
            } catch (Exception e) {
                // A narration that can't be had leaves the page silent.
                e.printStackTrace();
            }
        }

        @Override
        public String getCurrentPlayUrl() {
            return url;
        }

        @Override
        public void replay() {
            if (player != null && prepared && !player.isPlaying()) player.start();
        }

        @Override
        public void pause() {
            if (player != null && prepared && player.isPlaying()) player.pause();
        }

        @Override
        public void release(Context context) {
            if (context != owner) return;
            if (player != null) player.release();
            player = null;
            url = null;
            owner = null;
        }
    }
}
