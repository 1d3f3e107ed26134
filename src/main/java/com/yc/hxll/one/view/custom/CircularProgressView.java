package com.yc.hxll.one.view.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills to a max over a duration and then calls its listener once. It can be paused
 * and resumed from a play time; stop ends it without calling the listener.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private ValueAnimator animator;
    private ProgressListener listener;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void startProgress(int max, int durationMs, ProgressListener listener) {
        stop();
        this.max = max;
        this.listener = listener;
        play(ValueAnimator.ofInt(0, max).setDuration(durationMs), 0);
    }

    private void play(ValueAnimator running, long playTime) {
        running.addUpdateListener(a -> setProgress((Integer) a.getAnimatedValue()));
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // A stopped fill is no longer the current one and stays silent.
                if (animator == running) {
                    animator = null;
                    listener.onFinish();
                }
            }
        });
        animator = running;
        running.setCurrentPlayTime(playTime);
        running.start();
    }

    public void stop() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) running.cancel();
    }

    public void pause() {
        if (animator != null) animator.pause();
    }

    /**
     * Goes on with a paused fill from the given play time; without one it does nothing.
     */
    public void resume(long playTime) {
        if (animator != null && animator.isPaused()) {
            // ValueAnimator.resume() moves the start on by the time paused, which would count the
            // pause twice after a seek: a new fill takes over from the play time instead.
            ValueAnimator paused = animator;
            animator = null;
            paused.cancel();
            play(ValueAnimator.ofInt(0, max).setDuration(paused.getDuration()), playTime);
        }
    }

    public long getCurrentPlayTime() {
        return animator != null ? animator.getCurrentPlayTime() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.parseColor("#33000000"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#F6221D"));
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }

    public interface ProgressListener {
        void onFinish();
    }
}
