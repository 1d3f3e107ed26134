package com.meltara.speech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * Offers to install the downloaded app. With a countdown, it installs by itself when the time is
 * up.
 */
public class InstallTipsDialog extends Dialog {
    public static final int COUNTDOWN_SECONDS = 5;
    public DialogInterface.OnClickListener installClickListener;
    private final TextView installView;
    private final Runnable tick = this::tick;
    private int secondsLeft;

    public InstallTipsDialog(Context context, String tips) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_install_tips);
        if (!TextUtils.isEmpty(tips)) ((TextView) findViewById(R.id.xlx_voice_tv_install_tips)).setText(tips);
        installView = findViewById(R.id.xlx_voice_tv_install);
        installView.setOnClickListener(v -> install());
    }

    public void showWithCountdown() {
        show();
        installView.removeCallbacks(tick);
        secondsLeft = COUNTDOWN_SECONDS;
        tick();
    }

    private void tick() {
        if (secondsLeft <= 0) {
            install();
            return;
        }
        installView.setText("立即安装(" + secondsLeft-- + "s)");
        installView.postDelayed(tick, 1000);
    }

    private void install() {
        installView.removeCallbacks(tick);
        installView.setText("立即安装");
        if (installClickListener != null) installClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void dismiss() {
        installView.removeCallbacks(tick);
        super.dismiss();
    }
}
