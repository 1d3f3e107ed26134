package com.meltara.speech.dialog;

import android.animation.ValueAnimator;

/**
 * Shows the guide's seconds as they count down from the time before a reduction.
 */
public class RewardCountUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final GuideDialog dialog;

    public RewardCountUpdateListener(GuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        dialog.showSeconds((int) animation.getAnimatedValue());
    }
}
