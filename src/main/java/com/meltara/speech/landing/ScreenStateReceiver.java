package com.meltara.speech.landing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the landing page when the screen goes off and on, so the experience is not timed while the
 * screen is off.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    private final BaseLandingActivity activity;

    public ScreenStateReceiver(BaseLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onScreenStateChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
    }
}
