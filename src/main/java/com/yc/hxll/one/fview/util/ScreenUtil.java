/*
 * Reads the height in pixels of the display that the context's resources describe.
 */
package com.yc.hxll.one.fview.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * The screen's height in px.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
