package com.meltara.speech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.ReduceDurationConfig;

/**
 * Tells that the experience time was cut.
 */
public class ReduceDurationDialog extends Dialog {

    public ReduceDurationDialog(Context context, ReduceDurationConfig config) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_reduce_duration);
        ((TextView) findViewById(R.id.xlx_voice_tv_reduce_duration)).setText("体验时长已减少" + config.getReduceDuration() + "秒");
        findViewById(R.id.xlx_voice_tv_reduce_ok).setOnClickListener(v -> dismiss());
    }
}
