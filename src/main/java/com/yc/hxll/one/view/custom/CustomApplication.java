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
    private static boolean newsReading;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Screens started and not stopped. Once all have stopped (not for a rotation), the next
            // start is a return to the front, which shows an interstitial unless news was being read.
            private int started;
            private boolean returning;

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
                if (started++ == 0 && returning) {
                    if (newsReading) newsReading = false;
                    else InterstitialManager.getInstance().requestAd(a, 1, null);
                }
            }

            public void onActivityResumed(Activity a) {
                activity = a;
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
                if (--started == 0 && !a.isChangingConfigurations()) returning = true;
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
     * Marks that the user is reading news or watching its reward video. The next return to the
     * front reads the mark: it shows no interstitial and clears the mark.
     */
    public static void setNewsReading(Context context, boolean reading) {
        newsReading = reading;
    }
}
