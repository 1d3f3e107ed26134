package com.yc.hxll.one.fview;

public interface FloatingListener {
    void onClick(FloatingMagnetView magnetView);

    /**
     * After a drag: the view's left and top in its container, in px.
     */
    void onMove(int x, int y);
}
