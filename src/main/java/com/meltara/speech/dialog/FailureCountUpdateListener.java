package com.meltara.speech.dialog;

import android.animation.ValueAnimator;

/**
 * Counts the guide's seconds to the server's new figure and keeps it, so the next count starts
 * there.
 */
public class FailureCountUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final GuideDialog dialog;

    public FailureCountUpdateListener(GuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        dialog.needSeconds = (int) animation.getAnimatedValue();
        dialog.showSeconds(dialog.needSeconds);
    }
}
