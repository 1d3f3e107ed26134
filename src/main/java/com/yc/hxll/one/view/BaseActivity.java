/*
 * Gives the screens one set of helpers for loose server values. tostring maps null to "", and
 * parseint and strempty build on it. The setText overloads render such a value as HTML into a
 * TextView found by id in a view, a window or this activity.
 */
package com.yc.hxll.one.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The app's screens: onCreate calls onLoadContentView, which sets the content view, then onLoad.
 * Texts set through the helpers may hold simple HTML such as font, b and br.
 */
public abstract class BaseActivity extends FragmentActivity {
    public Activity mActivity;
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // onLoad runs after the layout is set, so subclasses may look views up and fill them
        // there.
        onLoadContentView();
        onLoad(savedInstanceState);
    }

    protected abstract void onLoadContentView();

    protected void onLoad(Bundle bundle) {
    }

    public static void setText(View parent, int id, Object text) {
        TextView view = parent.findViewById(id);
        // A missing id is skipped, and null text shows as empty rather than "null".
        if (view != null) view.setText(Html.fromHtml(tostring(text)));
    }

    public static void setText(Window window, int id, Object text) {
        setText(window.getDecorView(), id, text);
    }

    public void setText(int id, Object text) {
        setText(getWindow(), id, text);
    }

    /**
     * Numbers and numeric text become an int; anything else is 0.
     */
    public static int parseint(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            // Parsing as a double accepts decimal text: "12.7" gives 12 and "-3.9" gives -3, while
            // "abc" or "" throws and gives 0.
            return (int) Double.parseDouble(tostring(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String tostring(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static boolean strempty(Object o) {
        String s = tostring(o).trim();
        // "null" counts as empty too, for values already passed through String.valueOf.
        return s.isEmpty() || "null".equals(s);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public void setStatusBarFullTransparent(boolean transparent) {
        Window window = getWindow();
        if (transparent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LIGHT_STATUS_BAR draws dark status icons, for light content behind the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Turning it off clears all system UI flags, the light-icon one included.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform defines no such dimension.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
