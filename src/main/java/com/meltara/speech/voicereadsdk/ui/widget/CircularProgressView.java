/*
 * Draws a faint full ring as a track and a yellow arc over it whose sweep follows progress;
 * setProgress stores the value and asks for a redraw.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a progress from 0 to 100.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole stroke inside the view: at a width of 120
        // the stroke is 10 and the oval starts 5 px in.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FFE034"));
        // The arc starts at the top (-90°) and runs clockwise; a progress of 25 sweeps 360 * 25 /
        // 100 = 90°.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
