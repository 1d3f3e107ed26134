/*
 * Drives an ad-reward landing page whose header collapses into a three-step guide: first download
 * the app, then install it or try it for a while, then finish. Callbacks from the base activity
 * (download progress, page info, experience check results, step completion, resume) all end in
 * updateStepUi, which redraws the checkboxes, the action button and the tip bubble from stepIndex.
 * The view fields are filled by initLayout, and the other methods assume they are already set.
 * Lazily built dialogs for the guide, install tips, quitting and rewards share that state. In
 * expand mode an elapsed-realtime deadline, kept across recreation, limits when leaving counts as
 * a task attempt and when the page may finish.
 */
package com.meltara.speech.landing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.download.DownloadButtonHelper;
import com.meltara.speech.util.AppNameUtils;
import com.meltara.speech.util.BackPressDispatcher;
import com.meltara.speech.util.ExpandCountdownHelper;
import com.meltara.speech.util.ImageLoaderHolder;
import com.meltara.speech.util.NumberFormatUtils;
import com.meltara.speech.util.SafeClickListener;
import com.meltara.speech.util.StatusBarUtils;
import com.meltara.speech.util.TextHighlightUtils;
import com.meltara.speech.util.ToastUtils;
import com.meltara.speech.dialog.FailureCountUpdateListener;
import com.meltara.speech.dialog.GuideDialog;
import com.meltara.speech.dialog.GuideDismissRunnable;
import com.meltara.speech.dialog.InstallTipsDialog;
import com.meltara.speech.dialog.QuitDialog;
import com.meltara.speech.dialog.ExperienceQuitDialog;
import com.meltara.speech.dialog.ReduceDurationDialog;
import com.meltara.speech.dialog.RewardCountUpdateListener;
import com.meltara.speech.dialog.RewardDialog;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertPageInfo;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.ReduceDurationConfig;
import com.meltara.speech.voicereadsdk.component.RewardConverter;
import com.meltara.speech.voicereadsdk.component.animation.AnimationCreator;
import com.meltara.speech.voicereadsdk.media.audio.AudioPlayManager;
import com.meltara.speech.voicereadsdk.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.ui.widget.CircularProgressView;
import com.meltara.speech.voicereadsdk.ui.widget.CountDownCloseImg;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceGlitterImage;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRewardView;
import com.meltara.speech.voicereadsdk.ui.widget.XzVoiceRoundImageView;

import analytics.core.event.report.EventTracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"SetTextI18n", "DefaultLocale"})
public abstract class AbstractLandingActivity extends BaseLandingActivity {

    // Sent as the "landing_type" value in the page-view event that bindPageInfo reports.
    public static final int LANDING_TYPE = 0;

    // Current guide step: 0 is download or install, 1 is experience or screenshot, 2 is done (set
    // by onStepFinished), and 3 is used once the page is finished. The step tip bubble clamps
    // values above 2 to 2.
    public int stepIndex;

    // Stays null until the first collapse animation starts, so onDownloadProgress uses it as a
    // guard to run that animation at most once from there.
    public ValueAnimator progressAnimator;

    public InstallTipsDialog installTipsDialog;

    public GuideDialog guideDialog;

    // Registered in initLayout and unregistered and cleared in onDestroy.
    public DownloadCompleteReceiver downloadReceiver;

    public String playUrl;
    public TextView raidersView;
    public XzVoiceRoundImageView iconView;

    public XlxVoiceGlitterImage nextImage;

    public ImageView gestureImage;
    public ImageView pauseImage;

    public TextView appNameView;
    public TextView appIntroduceView;
    public TextView stepTitleView;
    public TextView downloadHintView;

    public View appIntroduceLayout;

    public ConstraintLayout stepLayout;
    public ViewGroup expandCountdownLayout;
    public ExpandCountdownHelper expandCountdownHelper;
    // Deadline on the SystemClock.elapsedRealtime clock, in milliseconds. It only has meaning when
    // adData.isExpand() is true.
    public long expandExpiredTime;

    public ViewGroup tagLayout;
    public TextView downloadButton;

    public TextView stepActionView;
    public ViewGroup stepTipsLayout;
    public TextView stepNameView;
    public TextView stepDescView;

    public ViewGroup scrollContainer;

    // Background of the step tip bubble, indexed by guideIndex 0 to 2 in updateStepUi.
    public final List<Integer> stepTipDrawables = Arrays.asList(
            R.drawable.xlx_voice_landing_multiple_reward_step_tips1,
            R.drawable.xlx_voice_landing_multiple_reward_step_tips2,
            R.drawable.xlx_voice_landing_multiple_reward_step_tips3
    );

    // Blends the icon stroke from red to white as the header collapses.
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    // Posts the delayed reward-dialog dismissal. onDestroy clears every pending message on it.
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public CountDownCloseImg closeImage;
    public IAudioStrategy audioStrategy;
    public CircularProgressView progressView;
    public XlxVoiceRewardView rewardView;
    // Holds the three step checkboxes, which are cast to Checkable in updateStepUi, in the same
    // order as stepTextViews.
    public List<? extends View> stepCheckBoxes;
    public List<TextView> stepTextViews;
    // Finds the first run of digits that comes directly before 秒. The lazy prefix makes the
    // earliest such run win, so in "2.继续体验30秒即可" group 2 is "30".
    public final Pattern guideNumberPattern = Pattern.compile("^(.|\\n)*?(\\d+)秒(.|\\n)*$");

    // True until consumeFirstClick runs. It is saved and restored under "stat_first_click" so
    // recreation does not replay the first-click behaviour.
    public boolean statFirstClick = true;
    // Makes bindPageInfo send the landing_page_view event at most once per instance, even though
    // page info can be bound more than once.
    public boolean experienceReported = false;

    @Override
    public void registerScreenReceivers() {
        // Screenshot tasks skip the screen on/off receiver completely.
        if (!adData.isScreenshotTask()) {
            screenReceiver = new ScreenStateReceiver(this);

            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, screenFilter);
        }
    }

    // Always false outside expand mode. In expand mode it turns true once the clock reaches
    // expandExpiredTime, and stays true after that.
    public boolean isExpandExpired() {
        return adData.isExpand() && SystemClock.elapsedRealtime() >= expandExpiredTime;
    }

    // Shows the guide dialog in prepare mode unless the page info sets the disable flag to a
    // nonzero value; a null pageInfo counts as enabled.
    public void showGuideDialog() {
        if (pageInfo == null || pageInfo.getDisableExperienceGuideDialog() == 0) {
            GuideDialog dialog = getGuideDialog();
            dialog.prepareMode = true;
            dialog.updateBeginState(false);
            dialog.show();

            // When duration reduction is on, the seconds count down from the unreduced value to
            // the reduced one over 800 ms. For example, needSeconds 60 with a 15-second reduction
            // animates 75 to 60.
            if (hasReduceDuration()) {
                ValueAnimator va = ValueAnimator.ofInt(dialog.needSeconds + pageInfo.getReduceDurationConfig().getReduceDuration(), dialog.needSeconds);
                va.setDuration(800);
                va.addUpdateListener(new RewardCountUpdateListener(dialog));
                va.start();
            }
        }
    }

    // Does nothing until the close button's countdown has finished.
    public void showQuitDialog() {
        if (closeImage.countDownFinished) {
            // Screenshot tasks use the default quit dialog even when the app is installed, because
            // that dialog does not talk about seconds of use.
            final QuitDialog dialog = landingMode.isAppInstalled() && !adData.isScreenshotTask()
                    ? createExperienceQuitDialog() : createDefaultQuitDialog();
            // The continue button is chosen in this order: screenshot, then start the experience,
            // then show a waiting guide. If none applies, control falls through to the normal next
            // step.
            dialog.continueClickListener = new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    dialog.dismiss();
                    if (landingMode.isAppInstalled()) {
                        if (adData.isScreenshotTask()) {
                            takeScreenshot();
                            return;
                        }
                        if (isInstalled()) {
                            startExperience(true);
                            return;
                        }
                        // A positive wait time makes the guide show and count down before it
                        // dismisses itself, instead of moving to the next step.
                        if (pageInfo != null && pageInfo.getQuitToExperienceWaitSecond() > 0) {
                            GuideDialog guide = getGuideDialog();
                            guide.show();
                            guide.startCountdown(new GuideDismissRunnable(guide), true);
                            return;
                        }
                    }
                    proceedToNextStep();
                }
            };
            dialog.show();
        }
    }

    public ExperienceQuitDialog createExperienceQuitDialog() {
        String rewardInfo = getReward().getRewardInfo();
        // Seconds still to be spent in the app, as last stored by bindPageInfo or the guide text
        // animation.
        int seconds = surplusSeconds;
        ExperienceQuitDialog dialog = new ExperienceQuitDialog(this);
        String title = adData.isExpand()
                ? "你还未获得膨胀奖励，真的要走吗?"
                : "您还未获得奖励，真的要走吗？";
        // The default HTML body has ${duration} and ${rewardName} placeholders, which are replaced
        // below. Strings from the page info take priority when they are not empty.
        String content = "只需再体验<font color='#FF295B'>${duration}秒</font>即可获得<font color='#FF295B'>${rewardName}</font>";
        if (pageInfo != null) {
            if (!TextUtils.isEmpty(pageInfo.getExperiencingQuitTitle())) {
                title = pageInfo.getExperiencingQuitTitle();
            }
            if (!TextUtils.isEmpty(pageInfo.getExperiencingQuitContent())) {
                content = pageInfo.getExperiencingQuitContent();
            }
        }
        dialog.titleView.setText(title);
        dialog.giveUpView.setText(adData.isExpand() ? "放弃【膨胀】奖励" : "放弃奖励");
        dialog.contentView.setText(Html.fromHtml(content.replace("${duration}", String.valueOf(seconds)).replace("${rewardName}", rewardInfo)));
        dialog.confirmView.setText(String.format("去领%s", rewardInfo));
        dialog.iconView.setImageResource(adData.isExpand() ? R.drawable.xlx_voice_landing_multiple_reward_expand_icon
                : R.drawable.xlx_voice_web_view_quit);
        return dialog;
    }

    // Duration reduction is on only when the config exists and its status equals 1.
    public boolean hasReduceDuration() {
        return pageInfo != null
                && pageInfo.getReduceDurationConfig() != null
                && pageInfo.getReduceDurationConfig().getReduceDurationStatus() == 1;
    }

    @Override
    public void onLeaveAttempted(String tag) {
        // The tip from the page info is used when pageInfo is present. Otherwise the built-in text
        // is used, and either way ${appName} is replaced with the host app's name.
        String taskTips;
        if (pageInfo != null) {
            taskTips = pageInfo.getPrepareExperienceTips();
        } else {
            taskTips = "${appName}提醒您：请返回${appName}继续下一步哦！";
        }

        taskTips = taskTips.replace("${appName}", AppNameUtils.getAppName(this));
        ToastUtils.show(taskTips);

        // 体验期间离开，弹出引导弹框
        if (isExpandExpired()) {
            return;
        }
        if (adData.isScreenshotTask()) {
            // Before the page is ready the screenshot is queued in pendingActions, so it runs
            // later rather than against an unbound page.
            if (pageReady) takeScreenshot();
            else pendingActions.add(this::takeScreenshot);
        } else {
            if (hasReduceDuration()) {
                ReduceDurationConfig config = pageInfo.getReduceDurationConfig();
                ReduceDurationDialog dialog = new ReduceDurationDialog(this, config);
                // The dismiss listener decides what happens after the reduce-duration dialog
                // closes.
                dialog.setOnDismissListener(new ReduceDurationDismissListener(this));
                dialog.show();
            } else {
                showGuideDialog();
            }
        }
        // Leaving during the task is treated as having reached the experience step.
        updateStepUi(1);
    }

    // Swaps the header hint views for the step layout and picks the starting step. It does not
    // redraw the steps; callers such as consumeFirstClick call updateStepUi afterwards.
    public void showStepLayout() {
        gestureImage.setVisibility(View.GONE);
        downloadHintView.setVisibility(View.GONE);
        stepLayout.setVisibility(View.VISIBLE);

        appNameView.setText("【" + adData.getAdName() + "】的语音红包");

        XlxVoiceGlitterImage glitterImage = nextImage;
        ValueAnimator glitterAnimator = glitterImage.glitterAnimator;
        // The glitter on the next arrow is cancelled and cleared so it does not keep running
        // behind the step layout.
        if (glitterAnimator != null) {
            glitterAnimator.cancel();
            glitterImage.glitterAnimator = null;
        }
        // When none of these cases apply, stepIndex keeps its current value.
        if (finished) {
            stepIndex = 3;
        } else if (landingMode.isAppInstalled()) {
            stepIndex = 1;
        } else if (landingMode.isApkDownloaded()) {
            stepIndex = 0;
            progressView.setProgress(100);
        }
    }

    // Scroll distance in pixels that the collapse animation reaches. applyCollapseTransition gets
    // its 0 to 1 progress by dividing by this value.
    public abstract int getProgressTarget();

    // Marks the download as finished: full progress, step 0 with its install action, and the
    // completed button style.
    @Override
    public void onDownloadReady() {
        progressView.setProgress(100);
        updateStepUi(0);
        DownloadButtonHelper.showComplete(downloadButton);
        if (pageInfo != null) {
            downloadButton.setText(getDownloadButtonText(pageInfo));
        }
    }

    // Subclasses that override this must call it, because it records surplusSeconds and fills most
    // of the header and step views.
    @Override
    @CallSuper
    public void bindPageInfo(ExperienceAdvertPageInfo pageInfo) {
        surplusSeconds = pageInfo.getSurplusNeedSeconds();

        // Only rebinds a guide dialog that already exists. A dialog built later binds itself in
        // getGuideDialog.
        if (guideDialog != null) {
            guideDialog.bind(pageInfo, getReward());
        }

        downloadButton.setText(getDownloadButtonText(pageInfo));
        if (adData.isExperience() && !experienceReported) {
            experienceReported = true;
            Map<String, Object> params = new HashMap<>();
            params.put("ad_name", pageInfo.getAdName());
            params.put("type", pageInfo.getPageMode());
            params.put("landing_type", LANDING_TYPE);
            params.put("advertType", adData.getAdvertType());
            EventTracker.track("landing_page_view", params);
        }
        // A btnTipsShow value of 1 shows the gesture hint instead of the pulsing button. The pulse
        // is guarded by the button tag, so it starts at most once.
        if (pageInfo.getBtnTipsShow() == 1) {
            gestureImage.setVisibility(View.VISIBLE);
        } else {
            startButtonScaleAnimation();
        }

        ImageLoaderHolder.getLoader().loadImage(this, pageInfo.getSponsorLogo(), iconView);
        // The plain name is shown only while the header is not scrolled. Once collapsed, the title
        // uses the bracketed "voice red packet" form.
        appNameView.setText(scrollContainer.getScrollY() == 0 ?
                pageInfo.getAdName() : "【" + pageInfo.getAdName() + "】的语音红包");

        CharSequence appDesc = !TextUtils.isEmpty(pageInfo.getHeaderGuide()) ?
                pageInfo.getHeaderGuide() : pageInfo.getAdIntroduce();

        appIntroduceView.setText(appDesc);
        // Starts the close button countdown from the page's delay. showQuitDialog waits until this
        // countdown has finished.
        closeImage.startCountDown(pageInfo.getDelaySeconds(), true, false, "");
        stepTitleView.setText(Html.fromHtml(pageInfo.getGuideTip().replace("${rewardName}", "<font color='#FFE034'>" + getReward().getRewardInfo() + "</font>")));

        // Copies titles only for indexes found in both lists, so a short guide list leaves the
        // remaining step labels unchanged.
        for (int i = 0; i < stepTextViews.size() && i < pageInfo.getGuideList().size(); i++) {
            stepTextViews.get(i).setText(pageInfo.getGuideList().get(i).getTitle());
        }
        updateStepUi(stepIndex);

        // Tags are rebuilt from scratch each time so a second bind does not append duplicates.
        tagLayout.removeAllViews();
        for (String tagName : pageInfo.getAdvertTags()) {
            View tagItem = getLayoutInflater().inflate(R.layout.xlx_voice_item_landing_multiple_reward_tag, tagLayout, false);
            TextView tv = tagItem.findViewById(R.id.xlx_voice_tv_tag_name);
            tv.setText(tagName);
            tagLayout.addView(tagItem);
        }

        // If highlighting the download tip throws for any reason, a fixed HTML hint is shown
        // instead.
        try {
            TextHighlightUtils.setHighlightText(downloadHintView, adData.getDownloadTipsText(), adData.getDownloadTipsTextKeyWords(), "#FFE556");
        } catch (Throwable e) {
            downloadHintView.setText(Html.fromHtml("点我<font color='#FFE556'>领奖励</font>"));
        }
        // The strategy ("raiders") link is shown only when the app is installed.
        raidersView.setVisibility((!isInstalled()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onExperienceCheckResult(ExperienceCheckResult result) {
        try {
            if (pageInfo != null && result != null) {
                // Uses the second guide entry, which is the experience step, and inserts 继续 after
                // its first "N." or "、". For example, "2.体验30秒" becomes "2.继续体验30秒".
                ExperienceAdvertPageInfo.GuideListDTO guide1 = pageInfo.getGuideList().get(1);
                String guideContent = guide1.getContent();
                guideContent = guideContent.replaceFirst("(\\d+\\.|、)", "$1继续");

                Matcher matcher = guideNumberPattern.matcher(guideContent);
                if (matcher.matches()) {
                    String timeNumber = matcher.group(2);
                    // Replaces only the matched digits with an underlined %s, giving
                    // "2.继续体验<u>%s</u>秒" for the example above.
                    String finalGuideFormat = guideContent.substring(0, matcher.start(2))
                            + "<u>%s</u>" + guideContent.substring(matcher.end(2));

                    // A surplusSeconds value of -1 means no count is known yet, so the count
                    // animates from the number in the text. Each frame writes its value back into
                    // surplusSeconds through updateGuideText.
                    int fromValue = surplusSeconds == -1 ? Integer.parseInt(timeNumber) : surplusSeconds;
                    ValueAnimator va = ValueAnimator.ofInt(fromValue, result.getNeedSecond());
                    va.addUpdateListener(animation -> updateGuideText(finalGuideFormat, guide1, animation));
                    va.setDuration(500);
                    va.start();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pageInfo == null || pageInfo.getDisableExperienceGuideDialog() == 0) {
            GuideDialog dialog = getGuideDialog();
            // prepareMode false switches the dialog from the pre-experience view to the failure
            // view.
            dialog.prepareMode = false;
            if (!dialog.isShowing()) {
                dialog.show();
            }
            if (dialog.pageInfo != null) {
                // A shake still running from an earlier result is cancelled before its set is
                // replaced.
                AnimatorSet runningSet = dialog.failureAnimatorSet;
                if (runningSet != null && runningSet.isRunning()) {
                    dialog.failureAnimatorSet.cancel();
                }
                // shake the dialog views one after another; the last one also counts the seconds down
                List<View> shakeViews;
                // When the remaining seconds are below the configured threshold, only the seconds
                // view shakes; otherwise the tips shake first and then the seconds. A null result
                // compares the dialog's current seconds.
                if ((result == null ? dialog.needSeconds : result.getNeedSecond())
                        < dialog.pageInfo.getExperienceGuide().getFailureAnimationModifySeconds()) {
                    shakeViews = Collections.singletonList(dialog.secondsView);
                } else {
                    shakeViews = Arrays.asList(dialog.tipsView, dialog.secondsView);
                }
                ArrayList<Animator> animators = new ArrayList<>(shakeViews.size());
                for (int i = 0; i < shakeViews.size(); i++) {
                    Animator animator = ObjectAnimator.ofFloat(shakeViews.get(i), "translationX", 0f, 10f);
                    // Two sine cycles over one second make each view wobble around its position
                    // with an amplitude of 10 pixels.
                    animator.setInterpolator(new CycleInterpolator(2f));
                    animator.setDuration(1000L);
                    if (i == shakeViews.size() - 1 && result != null) {
                        ValueAnimator countAnimator = ValueAnimator.ofInt(dialog.needSeconds, result.getNeedSecond());
                        // Counts 100 ms per second of difference, capped at 1600 ms. For example,
                        // 45 to 40 takes 500 ms, and 90 to 30 takes 1600 ms.
                        countAnimator.setDuration(Math.min(Math.abs(dialog.needSeconds - result.getNeedSecond()), 16) * 100L);
                        countAnimator.addUpdateListener(new FailureCountUpdateListener(dialog));
                        AnimatorSet togetherSet = new AnimatorSet();
                        togetherSet.playTogether(animator, countAnimator);
                        animator = togetherSet;
                    }
                    animators.add(animator);
                }
                dialog.failureAnimatorSet = new AnimatorSet();
                dialog.failureAnimatorSet.playSequentially(animators);
                dialog.failureAnimatorSet.start();
            }
        }

        // The base class gets the result after the dialog animation has been set up.
        super.onExperienceCheckResult(result);
    }

    // Hides the next arrow, gesture and hint first so showBtnTipsAnimation can bring them back
    // after the count. The count view starts at 0.
    public RewardDialog showRewardDialog(TextView rewardCountView, AdReward reward) {
        nextImage.setAlpha(0f);
        gestureImage.setAlpha(0f);
        downloadHintView.setScaleY(0f);
        downloadHintView.setScaleX(0f);
        rewardCountView.setText(String.valueOf(0));

        // The expand header and button are hidden while the reward plays. setExpandMode does not
        // bring them back here.
        if (adData.isExpand() && isExpandEnabled()) {
            setExpandMode(false);
        }

        RewardDialog rewardDialog = new RewardDialog(this);
        rewardDialog.rewardInfoView.setText(reward.getRewardInfo());
        // The count starts only when the fly animation ends, and that animation starts with the
        // dismissal 2 seconds later.
        rewardView.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateRewardCount(rewardCountView, reward.getRewardCount());
            }
        });
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardView.startFlyAnimation(rewardDialog.rewardIconView, rewardCountView);
                rewardDialog.dismiss();
            }
        }, 2000);
        rewardDialog.show();
        return rewardDialog;
    }

    // consumeFirstClick returns false as written, so onFirstClick is skipped and the call always
    // goes on to jumpToStep(0), but only after the first-click collapse and UI updates have run
    // once.
    public void proceedToNextStep() {
        if (statFirstClick) {
            if (consumeFirstClick()) {
                onFirstClick();
                return;
            }
        }
        jumpToStep(0);
    }

    @Override
    public void onDownloadStateChanged(boolean start) {
        // A false start value shows the H5 config's button text, or a built-in text, while the
        // download is being opened. A true value restores the normal button text.
        if (!start) {
            String text;
            if (pageInfo != null && pageInfo.getDownloadH5Config() != null) {
                text = pageInfo.getDownloadH5Config().getBtn();
            } else {
                text = "正在打开中...";
            }
            downloadButton.setText(text);
        } else if (pageInfo != null) {
            downloadButton.setText(getDownloadButtonText(pageInfo));
        }
    }

    public abstract QuitDialog createDefaultQuitDialog();

    // Built once and reused. Its install action ends with the base finish attempt, and it
    // dismisses itself only while the APK is not yet downloaded.
    public InstallTipsDialog getInstallTipsDialog() {
        if (installTipsDialog == null) {
            installTipsDialog = new InstallTipsDialog(this, adData.getInstallTips());
            installTipsDialog.installClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!landingMode.isApkDownloaded()) {
                        dialog.dismiss();
                    }

                    // Goes straight to the base onFinishAttempt, skipping this class's override,
                    // which would show this same dialog again.
                    invokeSuperFinish(AbstractLandingActivity.this);
                }
            };
        }
        return installTipsDialog;
    }

    // Built once, bound to the current page info and reward, and reused. Later binds go through
    // bindPageInfo.
    public GuideDialog getGuideDialog() {
        if (guideDialog == null) {
            guideDialog = new GuideDialog(this, isInstalled(),
                    adData.getGuideTip() != null ? adData.getGuideTip().getMainEntrance() : "查看如何获得奖励");
            guideDialog.bind(pageInfo, getReward());

            guideDialog.entranceView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    startExperience(false);
                }
            });

            guideDialog.confirmClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An installed app keeps the guide on screen during the next step. Otherwise
                    // the guide is dismissed first.
                    if (!landingMode.isAppInstalled()) {
                        guideDialog.dismiss();
                    }
                    proceedToNextStep();
                }
            };
        }
        return guideDialog;
    }

    // Runs on every frame of the guide count animation. It formats the current value into the
    // underlined slot, stores it as surplusSeconds, and re-renders the step description.
    private void updateGuideText(String guideFormat, ExperienceAdvertPageInfo.GuideListDTO guide1, ValueAnimator va) {
        int value = (int) va.getAnimatedValue();
        String text = String.format(guideFormat, value);
        surplusSeconds = value;
        stepDescView.setText(buildGuideText(text, guide1.getGuideTip()));
    }

    public void setActionButtonVisible(boolean visible) {
        stepActionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Disabling the tip layout also blocks its click listener, which is set up in initLayout,
        // whenever no action is shown.
        stepTipsLayout.setEnabled(visible);
    }

    // The only method that redraws the step indicator. Callers pass the new step, and that step is
    // also stored here.
    public void updateStepUi(int stepIndex) {
        this.stepIndex = stepIndex;
        for (int i = 0; i < stepCheckBoxes.size(); i++) {
            ((Checkable) stepCheckBoxes.get(i)).setChecked(stepIndex > i);
            stepTextViews.get(i).setTextColor(Color.parseColor(
                    stepIndex > i || (i == 0 && landingMode.isApkDownloaded()) ? "#FFE034" : "#FFFFFF"
            ));
        }
        // The experience checkbox is marked selected only while that step is current.
        stepCheckBoxes.get(1).setSelected(stepIndex == 1);

        if (stepIndex == 1) {
            setActionButtonVisible(true);
            stepActionView.setText(
                    adData.isScreenshotTask() ? "去截图" : "去注册体验"
            );
        } else if (stepIndex == 0) {
            // H5 downloads always show the open-page action on step 0 and mark that step as
            // active, even before any progress.
            if (adData.isH5Download()) {
                setActionButtonVisible(true);
                stepActionView.setText(pageInfo != null && pageInfo.getDownloadH5Config() != null
                        ? pageInfo.getDownloadH5Config().getBtnOpen() : "打开页面下载安装");
                stepCheckBoxes.get(0).setSelected(true);
                stepTextViews.get(0).setTextColor(Color.parseColor("#FFE034"));
            } else if (landingMode.isApkDownloaded()) {
                setActionButtonVisible(true);
                stepActionView.setText("去安装");
            } else {
                setActionButtonVisible(false);
            }
        } else {
            setActionButtonVisible(false);
        }

        // Steps past 2, such as 3 once finished, reuse the last tip text and bubble.
        final int guideIndex = Math.min(2, stepIndex);
        ExperienceAdvertPageInfo pageInfo = getPageInfo();
        if (pageInfo != null && guideIndex < pageInfo.getGuideList().size()) {
            ExperienceAdvertPageInfo.GuideListDTO guide = pageInfo.getGuideList().get(guideIndex);
            stepDescView.setText(buildGuideText(guide.getContent(), guide.getGuideTip()));
            stepNameView.setText(guide.getStepName());
        }

        stepTipsLayout.setBackgroundResource(stepTipDrawables.get(guideIndex));
        stepNameView.setTextColor(Color.parseColor(guideIndex == 1 ? "#FF7800" : "#FFFFFF"));
        stepDescView.setTextColor(Color.parseColor(guideIndex == 1 ? "#333333" : "#FFFFFF"));

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(stepLayout);
        constraintSet.clear(R.id.xlx_voice_layout_step_tips, ConstraintSet.START);
        constraintSet.clear(R.id.xlx_voice_layout_step_tips, ConstraintSet.END);

        // The bubble is anchored to the left edge of the first checkbox for tips 0 and 1, and to
        // the right edge of the third checkbox for tips 1 and 2. Tip 1 gets both anchors, so it
        // spans the row.
        if (guideIndex == 0 || guideIndex == 1) {
            constraintSet.connect(R.id.xlx_voice_layout_step_tips, ConstraintSet.START,
                    R.id.xlx_voice_cb_step1, ConstraintSet.START);
        }

        if (guideIndex == 1 || guideIndex == 2) {
            constraintSet.connect(R.id.xlx_voice_layout_step_tips, ConstraintSet.END,
                    R.id.xlx_voice_cb_step3, ConstraintSet.END);
        }

        constraintSet.clear(R.id.xlx_voice_iv_step_tips, ConstraintSet.START);
        constraintSet.clear(R.id.xlx_voice_iv_step_tips, ConstraintSet.END);

        // The pointer image sits 6dp after the bubble for the first two tips and 6dp before it for
        // the last one.
        if (guideIndex == 0 || guideIndex == 1) {
            constraintSet.connect(R.id.xlx_voice_iv_step_tips, ConstraintSet.START,
                    R.id.xlx_voice_layout_step_tips, ConstraintSet.END,
                    getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_6));
        } else {
            constraintSet.connect(R.id.xlx_voice_iv_step_tips, ConstraintSet.END,
                    R.id.xlx_voice_layout_step_tips, ConstraintSet.START,
                    getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_6));
        }

        // The constraints are cloned from the current layout and applied again on every call, so
        // earlier anchors are cleared first and do not pile up.
        constraintSet.applyTo(stepLayout);
    }

    // Only alphas are set for the countdown and step layouts, so they keep their layout space; the
    // button's visibility changes instead.
    public final void setExpandMode(boolean showExpand) {
        downloadButton.setVisibility(showExpand ? View.VISIBLE : View.GONE);
        expandCountdownLayout.setAlpha(showExpand ? 1f : 0f);
        stepLayout.setAlpha(showExpand ? 1f : 0f);
    }

    // Subclasses must call this because it fills the view fields that the rest of the class uses
    // and registers the download receiver.
    @CallSuper
    public void initLayout() {
        tagLayout = findViewById(R.id.xlx_voice_layout_tag);
        appNameView = findViewById(R.id.xlx_voice_tv_app_name);
        appIntroduceView = findViewById(R.id.xlx_voice_tv_app_introduce);
        appIntroduceLayout = findViewById(R.id.xlx_voice_layout_app_introduce);
        stepTitleView = findViewById(R.id.xlx_voice_tv_step_title);
        ImageView stepTipsView = findViewById(R.id.xlx_voice_iv_step_tips);
        rewardView = findViewById(R.id.xlx_voice_reward_view);
        closeImage = findViewById(R.id.xlx_voice_icon_back);

        // Pushes the close button below the status bar, but only when its parent uses margin
        // layout params.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams closeLayoutParams = closeImage.getLayoutParams();
        if (closeLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) closeLayoutParams;
            marginParams.topMargin = statusBarHeight;
            closeImage.setLayoutParams(marginParams);
        }

        scrollContainer = findViewById(R.id.xlx_voice_scroll_view);

        iconView = findViewById(R.id.xlx_voice_iv_icon);
        // The icon sits 21dp below the status bar. applyCollapseTransition reads its left and top
        // positions as the starting point.
        int topMargin = (int) (StatusBarUtils.getStatusBarHeight(this) + getResources().getDimension(R.dimen.xlx_voice_dp_21));
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.topMargin = topMargin;
            iconView.setLayoutParams(marginParams);
        }
        pauseImage = findViewById(R.id.xlx_voice_iv_pause);

        stepTextViews = Arrays.asList(
                findViewById(R.id.xlx_voice_tv_step1),
                findViewById(R.id.xlx_voice_tv_step2),
                findViewById(R.id.xlx_voice_tv_step3)
        );
        progressView = findViewById(R.id.xlx_voice_progress);
        // INVISIBLE rather than GONE, so the space is kept when H5 download hides the progress
        // ring.
        progressView.setVisibility(adData.isH5Download() ? View.INVISIBLE : View.VISIBLE);

        CheckedTextView stepCb = findViewById(R.id.xlx_voice_cb_step1);
        stepCheckBoxes = Arrays.asList(
                stepCb,
                findViewById(R.id.xlx_voice_cb_step2),
                findViewById(R.id.xlx_voice_cb_step3)
        );

        stepLayout = findViewById(R.id.xlx_voice_layout_step);
        stepTipsLayout = findViewById(R.id.xlx_voice_layout_step_tips);
        stepActionView = findViewById(R.id.xlx_voice_tv_step_action);
        // The tip layout starts disabled until updateStepUi shows an action for the current step.
        stepTipsLayout.setEnabled(false);
        stepTipsLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // On a screenshot task with the app installed, tapping the step takes a
                // screenshot. Otherwise the normal next step runs.
                if (adData.isScreenshotTask() && landingMode.isAppInstalled()) {
                    takeScreenshot();
                } else {
                    proceedToNextStep();
                }
            }
        });

        stepNameView = findViewById(R.id.xlx_voice_tv_step_name);
        stepDescView = findViewById(R.id.xlx_voice_tv_step_desc);
        stepCb.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                toggleStep(true);
            }
        });
        downloadButton = findViewById(R.id.xlx_voice_download_button);
        nextImage = findViewById(R.id.xlx_voice_iv_next);
        gestureImage = findViewById(R.id.xlx_voice_iv_gesture);
        downloadHintView = findViewById(R.id.xlx_voice_tv_download_hint);
        AnimationCreator.createGestureAnimation(gestureImage);

        expandCountdownLayout = findViewById(R.id.xlx_voice_layout_expand_count_down);
        // Listens for the custom download-complete broadcast for as long as the activity exists.
        // onDestroy unregisters it.
        downloadReceiver = new DownloadCompleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meltara.speech.download_complete");
        registerReceiver(downloadReceiver, filter);
        raidersView = findViewById(R.id.xlx_voice_tv_raiders);
        raidersView.setText(adData.getGuideTip() != null ? adData.getGuideTip().getSideEntrance() : "如何领奖");
        raidersView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                startExperience(false);
            }
        });
    }


    // Responds only to the download-complete action, and only when its packageName extra matches
    // this ad's package. It then shows the install tips with a countdown.
    public class DownloadCompleteReceiver extends BroadcastReceiver {
        public DownloadCompleteReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.meltara.speech.download_complete")) {
                if (TextUtils.equals(intent.getStringExtra("packageName"),
                        adData.getPackageName())) {
                    getInstallTipsDialog().showWithCountdown();
                }
            }
        }
    }

    @Override
    public void onExperienceStatus(int status) {
        // Screenshot tasks record the result and stay open only when the app was opened and the
        // status is 0. Other tasks restart the experience after an app open unless the status is
        // 4.
        if (adData.isScreenshotTask()) {
            taskResultReceived = true;
            updateScreenshotState(true, status);
            if (!appOpened.get() || status != 0) {
                finishPage();
            }
        } else if (appOpened.get() && status != 4) {
            startExperience(true);
        } else {
            finishPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the quit dialog until the task is finished, and after that it is passed to
        // the shared dispatcher.
        if (!finished) {
            showQuitDialog();
        } else {
            BackPressDispatcher.Holder.INSTANCE.dispatch();
        }
    }

    @Override
    public void onDownloadPaused() {
        pauseImage.setVisibility(View.VISIBLE);
        progressView.setAlpha(0.6f);
        // The two leading spaces leave room for the pause icon: the ImageSpan replaces the first
        // character, and the second stays as a gap.
        SpannableStringBuilder span = new SpannableStringBuilder("  暂停下载");
        span.setSpan(new ImageSpan(this, R.drawable.xlx_voice_multiple_reward_pause, DynamicDrawableSpan.ALIGN_CENTER),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        downloadButton.setText(span);
    }

    @Override
    public void onPlayStateReset() {
        // Undoes the paused look set by onDownloadPaused.
        super.onPlayStateReset();
        pauseImage.setVisibility(View.GONE);
        progressView.setAlpha(1f);
    }

    @Override
    public void onDownloadProgress(int progress) {
        progressView.setProgress(progress);
        // Any progress marks the download step label as active.
        stepTextViews.get(0).setTextColor(Color.parseColor("#FFE034"));
        // The first progress update with the header still at the top starts the collapse
        // animation. progressAnimator then stops it from starting again.
        if (progressAnimator == null && scrollContainer.getScrollY() == 0) {
            startProgressAnimation();
        }

        DownloadButtonHelper.showProgress(downloadButton, progress);
        downloadButton.setText(String.format("正在加速下载中…（%d%%）", progress));
    }

    public void startButtonScaleAnimation() {
        // The animation is stored in the button's tag, which both keeps it and stops a second one
        // from being created.
        if (downloadButton.getTag() == null) {
            downloadButton.setTag(AnimationCreator.createScaleAnimation(downloadButton, 800L, 0.95f, 1.05f));
        }
    }

    public void showBtnTipsAnimation() {
        // Skipped once the header has scrolled, because these hints belong to the expanded header.
        if (scrollContainer.getScrollY() != 0) {
            return;
        }
        // Fades the next arrow back in, then the gesture if the page info enables it, and then
        // grows the download hint back from zero scale.
        nextImage.animate()
                .alpha(1)
                .setDuration(800L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ExperienceAdvertPageInfo pageInfo = getPageInfo();
                        if (pageInfo != null && pageInfo.getBtnTipsShow() == 1) {
                            gestureImage.animate().alpha(1).setDuration(800L).start();
                        }
                        downloadHintView.animate().scaleX(1f).scaleY(1f).setDuration(800L).start();
                    }
                })
                .start();
    }

    // Shows the step layout, then scrolls from 0 to the target over 800 ms while driving the
    // header collapse with progress equal to value divided by target. For example, target 400 at
    // value 100 gives 0.25.
    public void startProgressAnimation() {
        showStepLayout();

        final int target = getProgressTarget();
        progressAnimator = ValueAnimator.ofInt(0, target);
        progressAnimator.setDuration(800L);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                scrollToOffset(value);
                final float progress = value * 1.0f / target;
                applyCollapseTransition(progress);
            }
        });
        progressAnimator.start();
    }

    public ValueAnimator animateRewardCount(TextView rewardCountView, float targetCount) {
        // Checked once so every frame of the count uses the same format: a whole-number target
        // shows plain integers.
        final boolean isInt = NumberFormatUtils.isInteger(targetCount);
        ValueAnimator countAnimator = ValueAnimator.ofFloat(0, targetCount);
        countAnimator.setDuration(800);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Goes through the string form of the animated float, so the number is formatted
                // from its printed value.
                BigDecimal decimal = new BigDecimal(animation.getAnimatedValue().toString());
                rewardCountView.setText(isInt ? String.valueOf(decimal.intValue()) :
                        NumberFormatUtils.format(decimal.floatValue()));
            }
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // In expand mode the count pauses for audio and then runs again from the expand
                // reward up to the full reward. Otherwise the button hints come back.
                if (adData.isExpand() && isExpandEnabled()) {
                    expandCountdownHelper.playAudioThen(audioStrategy, 1000, () -> {
                        final float expandCount = getExpandReward().getRewardCount();
                        startCountAnimation(expandCount, NumberFormatUtils.isInteger(expandCount));
                    });
                } else {
                    showBtnTipsAnimation();
                }
            }

            private void startCountAnimation(float fromValue, boolean isInt) {
                float targetCount = getReward().getRewardCount();
                ValueAnimator animator = ValueAnimator.ofFloat(fromValue, targetCount);
                animator.setDuration(800);
                animator.addUpdateListener(new RewardCountAnimatorListener(AbstractLandingActivity.this, isInt));
                animator.start();
                animator.addListener(new RewardAnimationEndListener(AbstractLandingActivity.this));
            }
        });
        countAnimator.start();
        return countAnimator;
    }

    // Adds the tip after the content on a new line. All newlines become <br/> because
    // Html.fromHtml would otherwise fold them away.
    public CharSequence buildGuideText(String guideContent, String guideTip) {
        final StringBuilder desc = new StringBuilder(guideContent);
        if (!TextUtils.isEmpty(guideTip)) {
            desc.append("\n");
            desc.append(guideTip);
        }
        return Html.fromHtml(desc.toString().replace("\n", "<br/>"));
    }

    public void scrollToOffset(int scrollY) {
        // While the reward is flying, the reward view is shifted up by the scroll amount so the
        // content scrolling under it does not move it.
        if (rewardView.flyAnimator != null && rewardView.flyAnimator.isRunning()) {
            rewardView.setTranslationY(-scrollY);
        }
        scrollContainer.setScrollY(scrollY);
    }

    // Progress 0 is the expanded header and 1 is fully collapsed. The icon shrinks to 47 percent,
    // and the icon, margin and name together are centred across the container.
    public void applyCollapseTransition(float progress) {
        float scale = 1f - 0.53f * progress;
        float scaleWidth = iconView.getWidth() * scale;
        int margin = getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_12);

        float remainingSpace = scrollContainer.getWidth() - scaleWidth - appNameView.getWidth();
        // Half of the width left after the scaled icon, name and margin. For example, a 1080 px
        // container, 94 px icon, 400 px name and 36 px margin give (586 - 36) / 2 = 275.
        float targetOffset = (remainingSpace - margin) / 2f;

        float translateY = -progress * getStepTipsHeight();

        // Scaling around the top-left corner keeps the offset maths in terms of the unscaled left
        // and top positions.
        iconView.setPivotX(0);
        iconView.setPivotY(0);
        // Adding scrollY holds the icon in place on screen while the container scrolls under it,
        // then moves it up by the step tip height.
        iconView.setTranslationY(scrollContainer.getScrollY() + translateY);
        iconView.setTranslationX((targetOffset - iconView.getLeft()) * progress);
        iconView.setScaleX(scale);
        iconView.setScaleY(scale);
        iconView.setStrokeColor((int) argbEvaluator.evaluate(progress, Color.parseColor("#C6032A"), Color.WHITE));

        float scaleHeight = iconView.getHeight() * scale;
        // The name goes to the right of the scaled icon and is centred vertically against it,
        // moving in step with progress.
        appNameView.setTranslationX((targetOffset + scaleWidth + margin - appNameView.getLeft()) * progress);
        appNameView.setTranslationY(scrollContainer.getScrollY()
                + (translateY + iconView.getTop() + (scaleHeight - appNameView.getHeight()) / 2f - appNameView.getTop()) * progress);
        // The tags and next arrow fade out as the step layout fades in.
        tagLayout.setAlpha(1f - progress);
        stepLayout.setAlpha(progress);
        nextImage.setAlpha(1f - progress);
    }

    // Pixel distance the header moves up at full collapse, on top of holding it against the
    // scroll.
    public abstract int getStepTipsHeight();

    @Override
    public void onFinishAttempt() {
        // With a wait time set (not -1), the page ready, and the install tips not already showing,
        // a finish attempt shows the tips instead of finishing.
        if (pageInfo != null && pageInfo.getDownloadCompleteWaitSecond() > -1 &&
                (installTipsDialog == null || !installTipsDialog.isShowing()) && pageReady) {
            getInstallTipsDialog().showWithCountdown();
        } else {
            super.onFinishAttempt();
        }
    }

    public static void invokeSuperFinish(AbstractLandingActivity activity) {
        activity.superFinishAttempt();
    }

    private void superFinishAttempt() {
        super.onFinishAttempt();
    }

    @Override
    public boolean canFinish() {
        // Finishing needs at least 3 seconds of progress, an unfinished task, and an expand
        // deadline that has not passed.
        return progressSeconds >= 3 && !finished && !isExpandExpired();
    }

    @Override
    public void onStepFinished(int appVersionCode) {
        // Completion moves the indicator to step 2 and closes the guide dialog, creating it first
        // if needed.
        super.onStepFinished(appVersionCode);
        updateStepUi(2);
        getGuideDialog().dismiss();
    }

    // Subclasses can return false to turn off the expand reward display and counting, even when
    // the ad is in expand mode.
    public boolean isExpandEnabled() {
        return true;
    }

    public abstract String getDownloadButtonText(ExperienceAdvertPageInfo pageInfo);

    public abstract void setRewardText(String rewardText);

    public AdReward getExpandReward() {
        // Computes the reward with the increase removed from the ICPM. animateRewardCount counts
        // from this value up to getReward().
        return RewardConverter.getReward(rewardConfig, getIcpm() - adData.getIncreaseRewardConfig().getIncreaseIcpm(), 2, true);
    }

    @Override
    public void onUserLeave() {
        // Screenshot tasks skip the base leave handling.
        if (!adData.isScreenshotTask()) {
            super.onUserLeave();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first-click flag comes back from saved state. A fresh start always begins with it
        // set.
        if (savedInstanceState != null) {
            statFirstClick = savedInstanceState.getBoolean("stat_first_click", true);
        } else {
            statFirstClick = true;
        }
    }

    // Must run after the views are bound. It picks the reward text, starts audio, and in expand
    // mode sets up the deadline and the wider button.
    public void initAfterCreate(@Nullable Bundle savedInstanceState) {
        initPage();
        audioStrategy = AudioPlayManager.getAudioStrategy();
        audioStrategy.init(this);

        // Only a fresh start shows the smaller expand reward first. A recreated page shows the
        // full reward at once.
        AdReward reward = adData.isExpand() && isExpandEnabled() && savedInstanceState == null ?
                getExpandReward() : getReward();
        setRewardText(reward.getFormatRewardCount());

        expandCountdownHelper = new ExpandCountdownHelper(this, adData.getLogId(),
                adData.getTagId(), adData.getIncreaseRewardConfig());
        if (adData.isExpand()) {
            // The deadline comes from saved state when recreating, otherwise from the launching
            // intent. -1 means no deadline is known.
            expandExpiredTime = savedInstanceState != null ?
                    savedInstanceState.getLong("state_expand_expired_time", -1) :
                    getIntent().getLongExtra("extra_expand_expired_time", -1);
            if (expandExpiredTime == -1) {
                // A new deadline is the configured countdown in seconds from now. For example, 60
                // gives elapsedRealtime plus 60000 ms.
                expandExpiredTime = SystemClock.elapsedRealtime() + adData.getIncreaseRewardConfig().getExpiredCountdown() * 1000L;
            }

            expandCountdownLayout.setVisibility(View.VISIBLE);
            downloadButton.setBackgroundResource(R.drawable.xlx_voice_landing_multiple_reward_expand_button);

            int hDiff = getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_14);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) downloadButton.getLayoutParams();
            // Reducing the side margins and adding the same padding widens the button by 2 × hDiff
            // while the text keeps the same width.
            layoutParams.leftMargin -= hDiff;
            layoutParams.rightMargin -= hDiff;
            downloadButton.setPadding(
                    downloadButton.getPaddingLeft() + hDiff, downloadButton.getPaddingTop(),
                    downloadButton.getPaddingRight() + hDiff, downloadButton.getPaddingBottom()
            );
            downloadButton.setLayoutParams(layoutParams);

            expandCountdownHelper.start(expandExpiredTime);
        }
    }

    @Override
    public void onResume() {
        // Restarts the voice prompt only if the player still holds this page's URL, which matches
        // the pause in onStop.
        if (playUrl != null && TextUtils.equals(audioStrategy.getCurrentPlayUrl(), playUrl)) {
            audioStrategy.replay();
        }

        // An open install tips dialog is closed once the app is installed. Otherwise the guide
        // underneath it is closed.
        if (installTipsDialog != null && installTipsDialog.isShowing()) {
            if (landingMode.isAppInstalled()) {
                getInstallTipsDialog().dismiss();
            } else if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
        } else if (guideDialog != null && guideDialog.isShowing()) {
            // Coming back without the app installed swaps the guide for the install tips, except
            // for H5 downloads.
            if (!landingMode.isAppInstalled()) {
                guideDialog.dismiss();
                if (!adData.isH5Download()) {
                    getInstallTipsDialog().show();
                }
            } else if (pageInfo != null && pageInfo.getBeginExperienceMode() == 0
                    && progressSeconds == 0) {
                guideDialog.updateBeginState(true);
            }
        }

        // Resyncs the step with the install state, because the app may have been installed or
        // removed while the page was in the background.
        if (!finished) {
            if (landingMode.isAppInstalled() && stepIndex != 1) {
                updateStepUi(1);
            } else if (!landingMode.isAppInstalled() && stepIndex != 0) {
                updateStepUi(0);
                if (landingMode.isApkDownloaded()) {
                    progressView.setProgress(100);
                }
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        audioStrategy.release(this);
        // The helper is only created in initAfterCreate, and this release call assumes it exists.
        expandCountdownHelper.release();
        // The reward dialog's pending fly must not run on a destroyed page.
        mainHandler.removeCallbacksAndMessages(null);
        // The receiver is cleared after it is unregistered, so this block does nothing if it runs
        // again.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones read back in onCreate and initAfterCreate.
        outState.putBoolean("stat_first_click", statFirstClick);
        outState.putLong("state_expand_expired_time", expandExpiredTime);
        super.onSaveInstanceState(outState);
    }

    // Collapses the header if it is still at the top and redraws the current step. It always
    // returns false as written.
    public boolean consumeFirstClick() {
        statFirstClick = false;
        gestureImage.setVisibility(View.GONE);

        if (scrollContainer.getScrollY() == 0) {
            startProgressAnimation();
        }
        updateStepUi(stepIndex);
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only this page's audio and only when the page is not closing, so onResume can
        // resume the same clip.
        if (!isFinishing() && playUrl != null && TextUtils.equals(audioStrategy.getCurrentPlayUrl(), playUrl)) {
            audioStrategy.pause();
        }
    }

}
