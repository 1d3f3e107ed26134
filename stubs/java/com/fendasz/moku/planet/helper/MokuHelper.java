// Stand-in for the Moku screenshot-task SDK: startSdk opens its task wall as a plain full screen,
// its title bar titled and coloured from the options and the user's id below; "返回" closes it.
package com.fendasz.moku.planet.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendasz.moku.planet.entity.MokuOptions;

import adstub.Placeholder;

public class MokuHelper {

    public static void startSdk(Activity activity, MokuOptions options) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.parseColor(options.getString("titleColor")));
        TextView back = (TextView) Placeholder.text(activity, "返回", 16, dialog::dismiss);
        back.setTextColor(Color.parseColor(options.getString("titleBackColor")));
        bar.addView(back);
        TextView title = (TextView) Placeholder.text(activity, options.getString("titleText"), 18, () -> {
        });
        title.setTextColor(Color.parseColor(options.getString("titleTextColor")));
        bar.addView(title);
        page.addView(bar);
        TextView wall = (TextView) Placeholder.text(activity, "任务墙\n用户 " + options.getString("userId"), 18, () -> {
        });
        wall.setTextColor(Color.DKGRAY);
        page.addView(wall);
        dialog.setContentView(page);
        dialog.show();
    }
}
