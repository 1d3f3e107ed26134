package com.meltara.speech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * Asks whether to leave the landing page without the reward. Giving up closes the page; going on
 * runs continueClickListener.
 */
public class QuitDialog extends Dialog {
    public View.OnClickListener continueClickListener;
    public TextView titleView;
    public TextView contentView;
    public TextView confirmView;
    public TextView giveUpView;
    public ImageView iconView;

    public QuitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_quit);
        titleView = findViewById(R.id.xlx_voice_tv_quit_title);
        contentView = findViewById(R.id.xlx_voice_tv_quit_content);
        confirmView = findViewById(R.id.xlx_voice_tv_quit_confirm);
        giveUpView = findViewById(R.id.xlx_voice_tv_quit_give_up);
        iconView = findViewById(R.id.xlx_voice_iv_quit_icon);
        confirmView.setOnClickListener(v -> {
            if (continueClickListener != null) continueClickListener.onClick(v);
        });
        giveUpView.setOnClickListener(v -> {
            dismiss();
            if (context instanceof Activity) ((Activity) context).finish();
        });
    }
}
