package com.meltara.speech.landing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.dialog.QuitDialog;
import com.meltara.speech.util.SafeClickListener;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertPageInfo;

/**
 * The voice ad's landing page: the app's header, the reward, the three steps and the button.
 */
public class MultipleRewardLandingActivity extends AbstractLandingActivity {
    private TextView rewardCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_landing_multiple_reward);
        initLayout();
        initAfterCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // An expand ad offers its lower reward first; the count grows to the full one after.
            showRewardDialog(rewardCountView, adData.isExpand() && isExpandEnabled() ? getExpandReward() : getReward());
        }
    }

    @Override
    public void initLayout() {
        super.initLayout();
        rewardCountView = findViewById(R.id.xlx_voice_tv_reward_count);
        closeImage.setOnClickListener(v -> onBackPressed());
        downloadButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                proceedToNextStep();
            }
        });
    }

    @Override
    public void bindPageInfo(ExperienceAdvertPageInfo pageInfo) {
        super.bindPageInfo(pageInfo);
        // The narration plays once, when the page info first comes.
        if (playUrl == null && !TextUtils.isEmpty(pageInfo.getAudioUrl())) {
            playUrl = pageInfo.getAudioUrl();
            audioStrategy.play(playUrl);
        }
    }

    @Override
    public int getProgressTarget() {
        // The header scrolls away until the step title is at the top.
        return Math.max(1, stepTitleView.getTop());
    }

    @Override
    public QuitDialog createDefaultQuitDialog() {
        return new QuitDialog(this);
    }

    @Override
    public int getStepTipsHeight() {
        return stepTipsLayout.getHeight();
    }

    @Override
    public String getDownloadButtonText(ExperienceAdvertPageInfo pageInfo) {
        if (finished) return "奖励已到账";
        if (landingMode.isAppInstalled()) return adData.isScreenshotTask() ? "去截图领奖励" : "去体验领奖励";
        if (landingMode.isApkDownloaded()) return "立即安装领奖励";
        return "立即下载领奖励";
    }

    @Override
    public void setRewardText(String rewardText) {
        rewardCountView.setText(rewardText);
    }
}
