package com.yc.hxll.one.config;

import android.util.ArrayMap;

/**
 * The app's shared state for this process.
 */
public class AppConfig {
    /** Ads are shown at all. */
    public static boolean enabled = true;
    /** The distribution channel sent with every ad request. */
    public static int channel = 1;
    /** The interstitial preload has been asked for. */
    public static boolean requesting = false;
    public static String configId = "";
    public static ArrayMap<String, Object> cachedConfig;

    public static boolean loggedIn = false;
    /** The signed-in user's info from the server, null while signed out. */
    public static ArrayMap<String, Object> userInfo;

    /** A dialog chain of the video tab owns the screen. */
    public static boolean busy = false;
    public static boolean rainActive = false;

    public static boolean useCustomNews = false;
    public static String oaid = "";
    public static String imei = "";

    public static int itemStyle = 0;
    /** A news item's landing page is open. */
    public static boolean contentOpened = false;
    public static boolean hideVideo = false;
    public static boolean dialogShowing = false;
    public static boolean useNativeNews = true;
}
