// Part of the ad SDK stand-ins: the plain screen that a shown ad puts up in place of a real one. A
// tap on its word is a click on the ad; its close button closes the ad.
package adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Placeholder {

    public static Dialog show(Activity activity, String word, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.parseColor("#202020"));
        frame.addView(text(activity, word, 28, onClick),
                new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        frame.addView(text(activity, "关闭", 18, () -> {
            dialog.dismiss();
            onClose.run();
        }), new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(frame);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static View text(Context activity, String word, int size, Runnable onClick) {
        TextView view = new TextView(activity);
        view.setText(word);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setPadding(40, 40, 40, 40);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }
}
