// Stand-in for Baidu's express interstitial listener.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onNoAd(int code, String message);

    void onADLoaded();

    void onADExposed();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdClose();

    void onADExposureFailed();

    void onAdFailed(int code, String message);

    void onAdClick();

    void onLpClosed();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
