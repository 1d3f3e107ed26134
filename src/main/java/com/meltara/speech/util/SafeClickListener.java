package com.meltara.speech.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click each half second.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long lastClick = -INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
