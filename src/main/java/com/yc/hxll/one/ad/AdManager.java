package com.yc.hxll.one.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.xcza.orange.R;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.custom.CustomApplication;

/**
 * Process-wide rewarded videos. The backend picks the placement as it does for interstitials;
 * shows and clicks are reported with the tracking id and ad type. When a video's reward is earned
 * the backend pays its coins, and the coin dialog shows what it paid.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    /** The last coin dialog and its content, which CoinResultCallback fills. */
    static View dialogView;
    static Dialog coinDialog;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Plays a rewarded video of the ad type. The listener hears onAdShow when it plays,
     * onAdComplete when its reward is earned and onAdClose when it is closed. Code 40303 drops the
     * request silently, 40304 gets the default failure handling, and any other failure plays the
     * fixed fallback placement.
     */
    public void showRewardVideo(Activity activity, int adType, String extra, AdListener listener) {
        AppUtils.showLoading(activity);
        String url = "https://api.example/api/v2/ads/action/load?minor=2&class=10003&channel="
                + AppConfig.channel + "&type=" + adType;
        new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onError(ArrayMap<String, Object> response, Context context) {
                int code = response.containsKey("code") ? Integer.parseInt(String.valueOf(response.get("code"))) : -1;
                if (code == 40303 || code == 40304) {
                    AppUtils.hideLoading();
                    if (code == 40304) super.onError(response, context);
                    return;
                }
                play(activity, "YOUR_TOPON_REWARD_PLACEMENT_ID", "0", adType, listener);
            }

            @Override
            public void onFailure() {
                AppUtils.hideLoading();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                if (AppUtils.isEmpty(String.valueOf(response.get("aid")))) {
                    AppUtils.hideLoading();
                    return;
                }
                play(activity, String.valueOf(response.get("aid")), String.valueOf(response.get("tid")), adType, listener);
            }
        }, "GET").request(url, null);
    }

    private void play(Activity activity, String unitId, String trackingId, int adType, AdListener listener) {
        ATRewardVideoAd ad = new ATRewardVideoAd(activity, unitId);
        ad.setAdListener(new CoinDisplayOwner() {
            @Override
            public void onRewardedVideoAdLoaded() {
                AppUtils.hideLoading();
                if (!activity.isFinishing()) ad.show(activity);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError error) {
                AppUtils.hideLoading();
                AppUtils.showToast(activity, "视频加载失败，请稍后再试");
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo info) {
                report(activity, "showed", adType, trackingId, info);
                listener.onAdShow();
            }

            @Override
            public void onReward(ATAdInfo info) {
                listener.rewardEarned = true;
                listener.onAdComplete();
                new HttpRequest(activity, new CoinResultCallback(this, activity, new ArrayMap<>()))
                        .request("https://api.example/api/v2/ads/action/reward", "type=" + adType + "&tid=" + trackingId);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo info) {
                report(activity, "clicked", adType, trackingId, info);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo info) {
                listener.onAdClose();
            }
        });
        ad.load();
    }

    private void report(Context context, String action, int adType, String trackingId, ATAdInfo info) {
        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/" + action
                + "?class=10003&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + info.getEcpm()
                + "&tid=" + trackingId + "&platformname=" + info.getNetworkPlacementId(), null);
    }

    /**
     * Shows what a rewarded video paid, above a native ad. rewardDisabled (an amount of "0") shows
     * the coins and coupons, otherwise the amount; CoinResultCallback fills them in right after.
     */
    void showCoinDialog(Activity activity, boolean rewardDisabled, String iconUrl) {
        dismissDialog(coinDialog);
        dialogView = View.inflate(activity, R.layout.dialog_coin, null);
        dialogView.findViewById(R.id.coin_row).setVisibility(rewardDisabled ? View.VISIBLE : View.GONE);
        dialogView.findViewById(R.id.amount_row).setVisibility(rewardDisabled ? View.GONE : View.VISIBLE);
        NativeAdManager nativeAd = new NativeAdManager(activity);
        nativeAd.attachContainer(dialogView.findViewById(R.id.ad_container));
        Dialog dialog = new AlertDialog.Builder(activity).setView(dialogView).setCancelable(false).create();
        dialogView.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> nativeAd.destroy());
        dialog.show();
        coinDialog = dialog;
    }

    void hideLoading(Activity activity) {
        AppUtils.hideLoading();
    }

    /**
     * The backend paid no coins for the video.
     */
    void onCoinFailed() {
        AppUtils.showToast(CustomApplication.getAppContext(), "本次视频没有金币奖励");
    }

    static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // Its window went with the activity that showed it.
            }
        }
    }

    /**
     * A rewarded video's listener: the coin reward it asks for shows its dialog through adManager.
     */
    abstract class CoinDisplayOwner implements ATRewardVideoListener {
        final AdManager adManager = AdManager.this;
    }

    /**
     * Hears one rewarded video: it shows, its reward is earned, it closes.
     */
    public static class AdListener {
        /** Set once the video's reward is earned, before onAdComplete. */
        protected boolean rewardEarned;

        public void onAdShow() {
        }

        public void onAdComplete() {
        }

        public void onAdClose() {
        }
    }
}
