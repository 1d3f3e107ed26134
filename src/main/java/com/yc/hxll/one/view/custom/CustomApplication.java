package com.yc.hxll.one.view.custom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.yc.hxll.one.ad.InterstitialManager;
import com.yc.hxll.one.ad.TtAdInitializer;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.storage.KeyValueStore;
import com.yc.hxll.one.util.AppUtils;

public class CustomApplication extends Application {
    private static Context appContext;
    private static Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                activity = a;
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
        // A sign-in is kept across restarts by its token.
        String token = KeyValueStore.getInstance(this).getString("token");
        AppConfig.loggedIn = !AppUtils.isEmpty(token);
        TtAdInitializer.init(this);
        // The interstitial cache is filled once the user's config can be had: the sign-in is its id.
        // preload fetches the user's info for it; the main screen's tabs fetch it again as they show.
        AppConfig.configId = token;
        InterstitialManager.getInstance().preload();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The activity that was last in front.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Marks that the user is reading news or watching its reward video; nothing in the app reads
     * the mark.
     */
    public static void setNewsReading(Context context, boolean reading) {
    }
}
