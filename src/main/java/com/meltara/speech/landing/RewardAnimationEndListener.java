package com.meltara.speech.landing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the expand count ends: the button and steps come back and the button tips play.
 */
public class RewardAnimationEndListener extends AnimatorListenerAdapter {
    private final AbstractLandingActivity activity;

    public RewardAnimationEndListener(AbstractLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.setExpandMode(true);
        activity.showBtnTipsAnimation();
    }
}
