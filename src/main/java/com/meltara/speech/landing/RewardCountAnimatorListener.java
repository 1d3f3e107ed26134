package com.meltara.speech.landing;

import android.animation.ValueAnimator;

import com.meltara.speech.util.NumberFormatUtils;

/**
 * Shows the reward count as it grows from the expand reward to the full one.
 */
public class RewardCountAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final AbstractLandingActivity activity;
    private final boolean isInt;

    public RewardCountAnimatorListener(AbstractLandingActivity activity, boolean isInt) {
        this.activity = activity;
        this.isInt = isInt;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        activity.setRewardText(isInt ? String.valueOf((int) value) : NumberFormatUtils.format(value));
    }
}
