package com.yc.hxll.one.fview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating button that can be dragged when allowed; let go, it sticks to its edge again at the
 * height where it was dropped. A tap without a drag is a click.
 */
public class FloatingMagnetView extends FrameLayout {
    boolean draggable = true;
    FloatingListener listener;
    private final int touchSlop;
    private float downX, downY;
    private int downTop;
    private boolean dragging;

    public FloatingMagnetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A lift seen here ends a tap on a child that handles it itself: no click of this view.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) onTouchEvent(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downTop = params.topMargin;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (draggable && (dragging || Math.hypot(dx, dy) > touchSlop)) {
                    dragging = true;
                    setTranslationX(dx);
                    params.topMargin = Math.max(0, downTop + (int) dy);
                    setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    setTranslationX(0);
                    if (listener != null) listener.onMove(getLeft(), params.topMargin);
                } else if (listener != null) {
                    listener.onClick(this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
