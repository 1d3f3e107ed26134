/*
 * Adds a copy of a source view's image to this layout at the source's place, then animates it to a
 * target's place while shrinking it, and removes the copy at the end. The screen positions of all
 * three views are turned into this layout's own coordinates. A caller-supplied listener is added
 * to each fly started after it is set.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An overlay over the whole page on which the reward icon flies from one view to another.
 */
public class XlxVoiceRewardView extends FrameLayout {
    public Animator flyAnimator;
    private Animator.AnimatorListener listener;

    public XlxVoiceRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when each fly ends. */
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        this.listener = listener;
    }

    /** Flies a copy of the from view's image to the to view; both places are taken at the start. */
    public void startFlyAnimation(View from, TextView to) {
        int[] self = new int[2];
        int[] start = new int[2];
        int[] end = new int[2];
        getLocationOnScreen(self);
        from.getLocationOnScreen(start);
        to.getLocationOnScreen(end);
        ImageView icon = new ImageView(getContext());
        if (from instanceof ImageView) icon.setImageDrawable(((ImageView) from).getDrawable());
        addView(icon, new LayoutParams(from.getWidth(), from.getHeight()));
        // Screen position minus this layout's screen position gives coordinates inside it: with
        // the layout at (0, 100) and the source at (40, 300), the copy starts at (40, 200).
        icon.setX(start[0] - self[0]);
        icon.setY(start[1] - self[1]);
        flyAnimator = ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.X, end[0] - self[0]),
                PropertyValuesHolder.ofFloat(View.Y, end[1] - self[1]),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.3f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.3f));
        flyAnimator.setDuration(600L);
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy when the animation ends means each fly leaves no view behind.
                removeView(icon);
            }
        });
        // The listener is read when the fly starts, so setting another one changes only later
        // flies.
        if (listener != null) flyAnimator.addListener(listener);
        flyAnimator.start();
    }
}
