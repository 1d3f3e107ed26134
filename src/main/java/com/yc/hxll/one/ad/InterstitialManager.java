/*
 * Loads and shows interstitial ads through a process-wide singleton. requestAd asks the server
 * which placement to use, then either shows an anythink interstitial through showAd and
 * loadTopOnAd, or a Baidu express interstitial through loadBaiduAd. The context, ad type, tracking
 * id and listener set by the latest requestAd are kept in fields and read by the SDK callbacks, so
 * a new request redirects the callbacks of an ad still in flight. Shown and clicked events are
 * reported back to the server with the ad type, eCPM and tracking id.
 */
package com.yc.hxll.one.ad;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.user.AppUpdater;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.custom.CustomApplication;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialManager
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile InterstitialManager instance;

    private ATInterstitial topOnAd;
    private ExpressInterstitialAd baiduAd;
    private String unitId = "";
    private Timer timer;
    private InterstitialListener listener;

    /**
     * Ad type and tracking id come from the latest requestAd and are copied into every shown and
     * clicked report URL; trackingId stays "0" until the server returns a tid.
     */
    private int adType = 0;
    private String trackingId = "0";
    /**
     * Must be an Activity whenever an ad is shown, because both show paths cast it.
     */
    private Context context;
    /**
     * When true, a finished anythink load does not call onAdReady. preload and the reload after a
     * close set it, so those loads only fill the cache, while showAd clears it so that its load is
     * shown at once.
     */
    private boolean reloading = false;
    /**
     * Milliseconds that the Baidu readiness poll has waited; it is reset for every new Baidu ad.
     */
    private long elapsedMs = 0L;

    public static InterstitialManager getInstance()
    {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }

        return instance;
    }

    private void showAd()
    {
        // The ad scenario is entered before readiness is checked, and again right before each show
        // call.
        ATInterstitial.entryAdScenario(unitId, "");

        // With no ready ad, a fresh ATInterstitial is created and loaded, and the one-off listener
        // shows it as soon as the load completes.
        if (topOnAd == null || !topOnAd.isAdReady()) {
            reloading = false;
            loadTopOnAd(new InterstitialListener() {
                @Override public void onAdReady() {
                    ATInterstitial.entryAdScenario(unitId, "");
                    topOnAd.show((Activity) context);
                }
            });

            return;
        }

        ATInterstitial.entryAdScenario(unitId, "");
        topOnAd.show((Activity) context);
    }


    public void requestAd(Context context, int type, InterstitialListener listener)
    {
        // These fields are overwritten on every call, and they are what the later SDK and HTTP
        // callbacks read.
        this.context = context;
        this.adType = type;
        this.listener = listener;

        String url = "https://api.example/api/v2/ads/action/load?minor=2&class=10001&channel="
                + AppConfig.channel + "&type=" + type;
        new HttpRequest(this.context, new ResponseCallback() {
            @Override
            public void onError(ArrayMap<String, Object> response, Context context) {
                // A reply with no code maps to -1. 40303 ends silently, 40304 runs the base error
                // handling and reports failure, and any other value, -1 included, falls back to
                // the fixed placement and tries to show it.
                int code = response.containsKey("code") ? Integer.parseInt(String.valueOf(response.get("code"))) : -1;

                if (code == 40303) {
                    return;
                } else if (code == 40304) {
                    super.onError(response, context);

                    if (listener != null) {
                        listener.onAdFailed();
                    }
                } else {
                    unitId = "YOUR_TOPON_INTERSTITIAL_PLACEMENT_ID";
                    showAd();
                }
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                // A missing or empty aid counts as no ad, and the listener gets onAdFailed.
                if (!response.containsKey("aid") || AppUtils.isEmpty(String.valueOf(response.get("aid")))) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }

                    return;
                }

                trackingId = String.valueOf(response.get("tid"));
                unitId = String.valueOf(response.get("aid"));

                // A channel of 3 selects the Baidu path; any other channel, or no channel, goes to
                // showAd.
                if (response.containsKey("channel") && Integer.parseInt(String.valueOf(response.get("channel"))) == 3) {
                    loadBaiduAd();
                    return;
                }

                showAd();
            }
        }, "GET").request(url, null);
    }

    private void loadBaiduAd()
    {
        // The poll counter is reset and any poll left from an earlier Baidu ad is stopped, so that
        // poll cannot show the old ad.
        elapsedMs = 0L;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        baiduAd = new ExpressInterstitialAd(context, unitId);
        baiduAd.setLoadListener(new ExpressInterstitialListener() {
            @Override     public void onNoAd(int statusCode, String message) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override      public void onADLoaded() {
                timer = new Timer();
                // 每 500ms 检查一次广告是否就绪，最多等待 3000ms
                timer.schedule(new TimerTask() {
                    @Override                 public void run() {
                        // Worked trace: the task runs at 0, 500, and so on up to 2500 ms with
                        // elapsedMs from 0 to 2500, checking readiness six times; the run at 3000
                        // ms finds elapsedMs at 3000 and cancels.
                        if (elapsedMs >= 3000L) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            return;
                        }
                        // Once the ad is shown, the timer is cancelled so the ad is shown only
                        // once; elapsedMs still advances for that final run.
                        if (baiduAd != null && baiduAd.isReady()) {
                            baiduAd.show((Activity) context);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        elapsedMs += 500L;
                    }
                }, 0L, 500L);
            }

            @Override        public void onADExposed() {
                if (listener != null) {
                    listener.onAdExposed();
                }

                // A null eCPM level is sent as an empty ecpm value in the report.
                String ecpm = (baiduAd.getECPMLevel() != null) ? baiduAd.getECPMLevel() : "";
                String url = "https://api.example/api/v2/ads/action/showed?class=10001&channel="
                        + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + trackingId;
                new HttpRequest(context, null, "GET").request(url, null);
            }

            @Override public void onAdCacheSuccess() {}

            @Override     public void onAdCacheFailed() {}

            @Override    public void onAdClose() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override   public void onADExposureFailed() {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override  public void onAdFailed(int statusCode, String message) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override public void onAdClick() {
                String ecpm = (baiduAd.getECPMLevel() != null) ? baiduAd.getECPMLevel() : "";
                String url = "https://api.example/api/v2/ads/action/clicked?class=10001&channel="
                        + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + trackingId;
                new HttpRequest(context, null, "GET").request(url, null);
            }

            @Override public void onLpClosed() {}

            @Override public void onVideoDownloadSuccess() {}

            @Override    public void onVideoDownloadFailed() {}
        });
        baiduAd.load();
    }

    public void preload()
    {
        // Preloading is skipped on channel 2, while a request is flagged as running, or when no
        // configId is set; the requesting flag is set before any load starts.
        if (AppConfig.channel == 2 || AppConfig.requesting || AppUtils.isEmpty(AppConfig.configId)) {
            return;
        }

        AppConfig.requesting = true;
        unitId = "YOUR_TOPON_INTERSTITIAL_PLACEMENT_ID";
        reloading = true;
        // Without a cached config, the app update request runs first and the load starts only in
        // its success callback.
        if (AppConfig.cachedConfig != null) {
            loadTopOnAd(null);
        } else {
            new AppUpdater(CustomApplication.getAppContext(), new ResponseCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> response) {
                    loadTopOnAd(null);
                }
            }).update();
        }
    }

    /**
     * The listener parameter shadows the field: it receives only onAdReady, while failures and
     * closes go to the listener stored by requestAd.
     */
    public void loadTopOnAd(InterstitialListener listener)
    {
        // Each call replaces topOnAd with a new ATInterstitial for the current unitId, so unitId
        // must be set beforehand.
        topOnAd = new ATInterstitial(CustomApplication.getAppContext(), unitId);
        topOnAd.setAdListener(new ATInterstitialListener() {
            @Override          public void onInterstitialAdLoaded() {
                // The same SDK listener handles later reloads of this ad, so reloading decides
                // whether a finished load is one to show.
                if (!reloading && listener != null) {
                    listener.onAdReady();
                }
            }

            @Override public void onInterstitialAdLoadFail(AdError adError) {
               if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onAdFailed();
                }
            }

            @Override   public void onInterstitialAdShow(ATAdInfo info) {
                // Reports on this path also carry the network placement id as platformname.
                String url = "https://api.example/api/v2/ads/action/showed?class=10001&channel="
                        + AppConfig.channel + "&type=" + adType + "&ecpm=" + info.getEcpm() + "&tid="
                        + trackingId + "&platformname=" + info.getNetworkPlacementId();
                new HttpRequest(context, null, "GET").request(url, null);
            }

            @Override     public void onInterstitialAdClose(ATAdInfo info) {
                if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onAdClosed();
                }

                // After a close, the next ad is loaded in the background; reloading keeps it from
                // being shown automatically.
                if (topOnAd != null && !topOnAd.isAdReady()) {
                    reloading = true;
                    topOnAd.load();
                }
            }

            @Override      public void onInterstitialAdVideoStart(ATAdInfo info) {}

            @Override        public void onInterstitialAdVideoEnd(ATAdInfo info) {}

            @Override    public void onInterstitialAdVideoError(AdError adError) {
                if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onAdFailed();
                }
            }

            @Override         public void onInterstitialAdClicked(ATAdInfo info) {
                String url = "https://api.example/api/v2/ads/action/clicked?class=10001&channel="
                        + AppConfig.channel + "&type=" + adType + "&ecpm="
                        + info.getEcpm() + "&tid=" + trackingId + "&platformname=" + info.getNetworkPlacementId();
                new HttpRequest(context, null, "GET").request(url, null);
            }
        });

        topOnAd.load();
    }

    /**
     * Stops a pending Baidu readiness poll; with no timer it does nothing.
     */
    public void cancelTimer()
    {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A callback base with empty defaults, so callers override only the events they need.
     */
    public static class InterstitialListener {
        public void onAdReady() {}

        public void onAdClosed(){}

        public void onAdFailed(){}

        public void onAdExposed(){}
    }
}
