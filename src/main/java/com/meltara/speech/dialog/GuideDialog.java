package com.meltara.speech.dialog;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertPageInfo;

/**
 * Tells how to earn the reward: the seconds of experience still needed and the reward. In prepare
 * mode it asks the user to go on with the steps; otherwise it tells that the time was too short.
 */
public class GuideDialog extends Dialog {
    public boolean prepareMode;
    public int needSeconds;
    public ExperienceAdvertPageInfo pageInfo;
    public AnimatorSet failureAnimatorSet;
    public TextView tipsView;
    public TextView secondsView;
    public TextView entranceView;
    public DialogInterface.OnClickListener confirmClickListener;
    private final TextView titleView;
    private final TextView rewardView;
    private final TextView confirmView;
    private Runnable countdown;

    public GuideDialog(Context context, boolean installed, String mainEntranceText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_guide);
        titleView = findViewById(R.id.xlx_voice_tv_guide_title);
        tipsView = findViewById(R.id.xlx_voice_tv_guide_tips);
        secondsView = findViewById(R.id.xlx_voice_tv_guide_seconds);
        rewardView = findViewById(R.id.xlx_voice_tv_guide_reward);
        confirmView = findViewById(R.id.xlx_voice_tv_guide_confirm);
        entranceView = findViewById(R.id.xlx_voice_tv_guide_entrance);
        entranceView.setText(mainEntranceText);
        // The how-to entry leads into the app, so it shows only once the app is installed.
        entranceView.setVisibility(installed ? View.VISIBLE : View.GONE);
        confirmView.setOnClickListener(v -> {
            if (confirmClickListener != null) confirmClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        });
        findViewById(R.id.xlx_voice_tv_guide_close).setOnClickListener(v -> dismiss());
    }

    /** The page info may still be null; the seconds needed are then 0. */
    public void bind(ExperienceAdvertPageInfo pageInfo, AdReward reward) {
        this.pageInfo = pageInfo;
        needSeconds = pageInfo != null ? Math.max(0, pageInfo.getSurplusNeedSeconds()) : 0;
        showSeconds(needSeconds);
        rewardView.setText("即可获得" + reward.getRewardInfo());
    }

    /** True offers to begin the experience; false to go on with it. */
    public void updateBeginState(boolean canBegin) {
        confirmView.setText(canBegin ? "开始体验" : "继续体验");
    }

    /**
     * Counts down the page's quit-to-experience seconds, on the confirm button if asked, then runs
     * the action.
     */
    public void startCountdown(Runnable onFinished, boolean showOnButton) {
        final CharSequence label = confirmView.getText();
        final int[] left = {pageInfo != null ? pageInfo.getQuitToExperienceWaitSecond() : 0};
        confirmView.removeCallbacks(countdown);
        countdown = new Runnable() {
            @Override
            public void run() {
                if (left[0] <= 0) {
                    confirmView.setText(label);
                    onFinished.run();
                    return;
                }
                if (showOnButton) confirmView.setText(label + "(" + left[0] + "s)");
                left[0]--;
                confirmView.postDelayed(this, 1000);
            }
        };
        countdown.run();
    }

    /** Shows the seconds, under the title of the mode the dialog is in. */
    public void showSeconds(int seconds) {
        secondsView.setText(String.valueOf(seconds));
        titleView.setText(prepareMode ? "按步骤体验即可领取奖励" : "体验时长不足，再坚持一下");
    }

    @Override
    public void show() {
        showSeconds(needSeconds);
        super.show();
    }

    @Override
    public void dismiss() {
        confirmView.removeCallbacks(countdown);
        super.dismiss();
    }
}
