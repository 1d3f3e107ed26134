// Stand-in for Baidu's express interstitial: it loads at once (posted to the main looper) and shows
// the placeholder screen; a tap on its word is a click, its close button closes it. show may be
// called from any thread.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adstub.Placeholder;

public class ExpressInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ExpressInterstitialListener listener;
    private volatile boolean ready;

    public ExpressInterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onNoAd(-1, "no placement");
            } else {
                ready = true;
                listener.onADLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        main.post(() -> {
            Placeholder.show(activity, "百度插屏广告", listener::onAdClick, listener::onAdClose);
            listener.onADExposed();
        });
    }

    public String getECPMLevel() {
        return "1";
    }
}
