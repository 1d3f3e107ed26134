/*
 * Draws the image, then a translucent band a quarter of the view wide sliding left to right over
 * it, repeated endlessly by the animator built in the constructor; each animator update triggers a
 * redraw, and detaching cancels it.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with a band of light sweeping over it while glitterAnimator runs; a null animator draws
 * the plain image.
 */
public class XlxVoiceGlitterImage extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator glitterAnimator;

    public XlxVoiceGlitterImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80FFFFFF);
        glitterAnimator = ValueAnimator.ofFloat(0f, 1f);
        glitterAnimator.setDuration(1200L);
        glitterAnimator.setRepeatCount(ValueAnimator.INFINITE);
        glitterAnimator.addUpdateListener(a -> invalidate());
        glitterAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The field is read once, so the null check and the use below see the same animator.
        ValueAnimator animator = glitterAnimator;
        if (animator != null) {
            float band = getWidth() / 4f;
            // The band travels from just off the left edge to just off the right: at width 200 the
            // band is 50, so x runs from -50 at 0 to 200 at 1.
            float x = (getWidth() + band) * (float) animator.getAnimatedValue() - band;
            canvas.drawRect(x, 0, x + band, getHeight(), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (glitterAnimator != null) glitterAnimator.cancel();
    }
}
