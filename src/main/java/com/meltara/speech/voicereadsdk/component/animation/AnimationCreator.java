package com.meltara.speech.voicereadsdk.component.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * The page's looping animations; each starts at once and runs until its view is gone.
 */
public class AnimationCreator {

    /** A tapping hand: the view nods down and up. */
    public static Animator createGestureAnimation(View view) {
        float distance = 12 * view.getResources().getDisplayMetrics().density;
        return loop(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, distance), 600L);
    }

    /** A breathing scale between the two factors. */
    public static Animator createScaleAnimation(View view, long duration, float from, float to) {
        return loop(ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to)), duration);
    }

    private static Animator loop(ObjectAnimator animator, long duration) {
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        return animator;
    }
}
