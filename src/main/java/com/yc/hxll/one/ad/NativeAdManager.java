/*
 * Shows a native ad inside a given LinearLayout. attachContainer asks the server for a placement
 * through AdLoadCallback, which writes unitId and trackingId here and calls loadAd. loadAd then
 * requests an ad sized to the container, binds a ready ad into the container's toponad view, and
 * reports impressions and clicks to the server. The manager holds one NativeAd at a time and
 * destroys the previous one when a new one arrives.
 */
package com.yc.hxll.one.ad;

import android.content.Context;
import android.widget.LinearLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.xcza.orange.R;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class NativeAdManager
{
    private ATNative nativeLoader;
    private LinearLayout container;
    private ATNativeAdView adView;
    private Context context;

    /**
     * Package-private so that AdLoadCallback can set them before loadAd runs.
     */
    String unitId = "";
    String trackingId = "0";
    private NativeAd nativeAd;

    public NativeAdManager(Context context)
    {
        this.context = context;
    }

    public void attachContainer(LinearLayout container)
    {
        // The container is stored even when ads are disabled, but no request is made in that case.
        this.container = container;
        if (!AppConfig.enabled || container == null) {
            return;
        }

        // Runs the request later on the container's message queue rather than inside this call.
        container.post(() -> {
            String url = "https://api.example/api/v2/ads/action/load?minor=2&class=10002&channel="
                    + AppConfig.channel + "&type=22";
            new HttpRequest(context, new AdLoadCallback(NativeAdManager.this), "GET").request(url, null);
        });
    }

    /**
     * Requires a non-null container because it reads the container's width; AdLoadCallback calls
     * it only after attachContainer has passed that check.
     */
    public void loadAd()
    {
        nativeLoader = new ATNative(context, unitId, new ATNativeNetworkListener()
        {
            @Override
            public void onNativeAdLoaded() {
                ATNative.entryAdScenario(unitId, "");

                // The load callback can arrive without a ready ad, and in that case nothing is
                // bound.
                if (nativeLoader.checkAdStatus().isReady()) {
                    adView = container.findViewById(R.id.toponad);

                    NativeAd loadedAd = nativeLoader.getNativeAd();
                    if (loadedAd != null) {
                        // The old ad is destroyed before the reference is replaced, so only the
                        // newest ad stays alive in this manager.
                        if (nativeAd != null) {
                            nativeAd.destory();
                        }

                        nativeAd = loadedAd;
                        nativeAd.setNativeEventListener(new ATNativeEventListener() {
                            @Override       public void onAdImpressed(ATNativeAdView view, ATAdInfo info) {
                                String url = "https://api.example/api/v2/ads/action/showed?class=10002&channel="
                                        + AppConfig.channel + "&type=22&ecpm=" + info.getEcpm() + "&tid="
                                        + trackingId + "&platformname=" + info.getNetworkPlacementId();
                                new HttpRequest(context, null, "GET").request(url, null);
                            }

                            @Override  public void onAdClicked(ATNativeAdView view, ATAdInfo info) {
                                String url = "https://api.example/api/v2/ads/action/clicked?class=10002&channel="
                                        + AppConfig.channel + "&type=22&ecpm=" + info.getEcpm() + "&tid="
                                        + trackingId + "&platformname=" + info.getNetworkPlacementId();
                                new HttpRequest(context, null, "GET").request(url, null);
                            }

                            @Override   public void onAdVideoStart(ATNativeAdView view) {}
                            @Override    public void onAdVideoEnd(ATNativeAdView view) {}
                            @Override  public void onAdVideoProgress(ATNativeAdView view, int progress) {}
                        });

                        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                            @Override     public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info) {
                                // The dislike button clears the ad view but keeps nativeAd until
                                // the next load or destroy.
                                adView.removeAllViews();
                            }
                        });

                        // Express ads are first rendered into the view; prepare then runs for both
                        // kinds.
                        if (nativeAd.isNativeExpress()) {
                            nativeAd.renderAdContainer(adView, null);
                        }

                        nativeAd.prepare(adView, null);
                    }
                }
            }

            // Load failures are ignored, and the view keeps whatever it already shows.
            @Override
            public void onNativeAdLoadFail(AdError adError) {
            }
        });

        Map<String, Object> localExtras = new HashMap<>();
        // The height is three quarters of the width with integer division; for example, 1080 gives
        // 810, and 1081 also gives 810.
        localExtras.put("key_width", container.getWidth());
        localExtras.put("key_height", container.getWidth() * 3 / 4);

        nativeLoader.setLocalExtra(localExtras);
        nativeLoader.makeAdRequest();
    }

    /**
     * Releases the current ad, if there is one.
     */
    public void destroy()
    {
        if (nativeAd != null) {
            nativeAd.destory();
        }
    }
}
