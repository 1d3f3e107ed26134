/*
 * Clips the image to the largest circle centred in the view and draws a ring over its edge, a
 * twenty-fourth of the width thick; setStrokeColor recolours the ring.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round image with a coloured ring around it.
 */
public class XzVoiceRoundImageView extends ImageView {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public XzVoiceRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#C6032A"));
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 24f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image, so the ring drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        strokePaint.setStrokeWidth(stroke);
        // Pulling the radius in by half the stroke puts the ring's outer edge on the clip circle:
        // at 96 px the stroke is 4 and the ring spans radii 44 to 48.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke / 2, strokePaint);
    }
}
