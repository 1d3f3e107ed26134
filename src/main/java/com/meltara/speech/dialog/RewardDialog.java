package com.meltara.speech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * Shows the reward the page offers; its icon is where the reward flies from.
 */
public class RewardDialog extends Dialog {
    public TextView rewardInfoView;
    public View rewardIconView;

    public RewardDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_reward);
        rewardInfoView = findViewById(R.id.xlx_voice_tv_reward_info);
        rewardIconView = findViewById(R.id.xlx_voice_iv_reward_icon);
    }
}
