package com.meltara.speech.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.LandingAdData;
import com.meltara.speech.voicereadsdk.media.audio.IAudioStrategy;

import java.util.HashMap;
import java.util.Map;

import analytics.core.event.report.EventTracker;

/**
 * The expand ad's countdown on its page, each second until the deadline, and its narration.
 */
public class ExpandCountdownHelper {
    private final Activity activity;
    private final String logId;
    private final String tagId;
    private final LandingAdData.IncreaseRewardConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private long expiredTime;

    public ExpandCountdownHelper(Activity activity, String logId, String tagId, LandingAdData.IncreaseRewardConfig config) {
        this.activity = activity;
        this.logId = logId;
        this.tagId = tagId;
        this.config = config;
    }

    /** Counts down to the deadline, in elapsedRealtime milliseconds. */
    public void start(long expiredElapsedRealtime) {
        expiredTime = expiredElapsedRealtime;
        handler.removeCallbacks(tick);
        tick();
    }

    private void tick() {
        TextView view = activity.findViewById(R.id.xlx_voice_tv_expand_count_down);
        long left = expiredTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            view.setText("膨胀奖励已失效");
            Map<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("tagId", tagId);
            EventTracker.track("expand_expired", params);
            return;
        }
        long seconds = (left + 999) / 1000;
        view.setText(String.format("膨胀奖励%02d:%02d后失效", seconds / 60, seconds % 60));
        // The next tick falls when the shown second changes.
        handler.postDelayed(tick, (left - 1) % 1000 + 1);
    }

    /** Plays the expand narration, if there is one, and runs the action after the delay. */
    public void playAudioThen(IAudioStrategy audioStrategy, long delayMs, Runnable then) {
        if (config != null && !TextUtils.isEmpty(config.getAudioUrl())) {
            audioStrategy.play(config.getAudioUrl());
        }
        handler.postDelayed(then, delayMs);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
