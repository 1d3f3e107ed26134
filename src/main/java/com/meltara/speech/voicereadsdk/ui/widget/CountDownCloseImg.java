package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The close button of the landing page. It counts down a number of seconds first, drawing them
 * in place of its image, and countDownFinished tells that the time is up.
 */
public class CountDownCloseImg extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = this::tick;
    public boolean countDownFinished = true;
    private int secondsLeft;
    private boolean showNumber;
    private boolean autoClick;
    private String suffix;

    public CountDownCloseImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Counts the seconds down again from the start. showNumber draws them with the suffix;
     * autoClick clicks the button when the time is up.
     */
    public void startCountDown(int seconds, boolean showNumber, boolean autoClick, String suffix) {
        removeCallbacks(tick);
        this.showNumber = showNumber;
        this.autoClick = autoClick;
        this.suffix = suffix;
        secondsLeft = seconds;
        countDownFinished = false;
        tick();
    }

    private void tick() {
        if (secondsLeft <= 0) {
            countDownFinished = true;
            invalidate();
            if (autoClick) performClick();
            return;
        }
        invalidate();
        secondsLeft--;
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (countDownFinished || !showNumber) {
            super.onDraw(canvas);
            return;
        }
        paint.setTextSize(getHeight() / 2f);
        canvas.drawText((secondsLeft + 1) + suffix, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
