// Stand-in for TopOn's native ad: rendered into an ATNativeAdView as the placeholder's word (a tap
// is a click) and close button (the dislike callback); prepare counts as its impression.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.anythink.core.api.ATAdInfo;

import adstub.Placeholder;

public class NativeAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ATAdInfo info;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeAdView view;

    NativeAd(Context context, String placementId) {
        this.context = context;
        info = new ATAdInfo(placementId, 1.0);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public boolean isNativeExpress() {
        return true;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        this.view = view;
        view.removeAllViews();
        view.addView(Placeholder.text(context, "原生广告", 20, () -> eventListener.onAdClicked(view, info)));
        view.addView(Placeholder.text(context, "关闭", 14, () -> dislikeListener.onAdCloseButtonClick(view, info)));
    }

    public void prepare(ATNativeAdView view, View clickView) {
        main.post(() -> {
            if (this.view != null) eventListener.onAdImpressed(view, info);
        });
    }

    /** Takes the ad out of its view; it shows and reports nothing more. */
    public void destory() {
        if (view != null) view.removeAllViews();
        view = null;
    }
}
