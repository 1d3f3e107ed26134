/*
 * Handles the server's placement lookup for a NativeAdManager: on success, or on most errors, it
 * writes the placement id into the owner's fields and calls the owner's loadAd, so the owner must
 * already have its container attached.
 */
package com.yc.hxll.one.ad;

import android.content.Context;
import android.util.ArrayMap;

import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;

class AdLoadCallback extends ResponseCallback
{
    final NativeAdManager owner;

    AdLoadCallback(NativeAdManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onError(ArrayMap<String, Object> response, Context context)
    {
        // A missing code maps to -1, which falls through to the fixed placement below; a code that
        // is not numeric makes parseInt throw.
        int code = response.containsKey("code") ?
                Integer.parseInt(String.valueOf(response.get("code"))) : -1;

        if (code == 40303) {
            return;
        }
        if (code == 40304) {
            super.onError(response, context);
            return;
        }

        owner.unitId = "YOUR_TOPON_NATIVE_PLACEMENT_ID";
        owner.loadAd();
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> response)
    {
        // String.valueOf turns a missing tid into the text "null", which is then sent as the
        // tracking id in later report URLs.
        if (!response.containsKey("aid") || AppUtils.isEmpty(String.valueOf(response.get("aid")))) {
            return;
        }

        owner.trackingId = String.valueOf(response.get("tid"));
        owner.unitId = String.valueOf(response.get("aid"));
        owner.loadAd();
    }
}
