/*
 * Starts the bytedance ad SDK once per process. The first init builds a config with mediation on
 * and debug off, then calls init and start and logs the start result.
 */
package com.yc.hxll.one.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.R;

public class TtAdInitializer {
    /**
     * Set right after start is called rather than in its callbacks, so later init calls do not
     * retry a failed start.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .appName(context.getString(R.string.app_name))
                .debug(false)
                .useMediation(true)
                .build();
    }

    private static void startSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override public void fail(int code, String msg) {
                    Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
                }

                @Override public void success() {
                    Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess());
                }
            });
            initialized = true;
        }
    }

    public static void init(Context context) {
        startSdk(context);
    }
}
