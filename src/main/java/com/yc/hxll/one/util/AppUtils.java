package com.yc.hxll.one.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class AppUtils {
    private static Dialog loading;

    /**
     * Callers pass String.valueOf(x), so "null" counts as empty too.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A countdown as mm:ss, or HH:mm:ss from one hour.
     */
    public static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        int hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * From 10,000 on, a number is shown in ten-thousands with one decimal: 12,345 is "1.2万".
     */
    public static String formatNumber(int n) {
        if (n < 10000) return String.valueOf(n);
        String s = String.format(Locale.US, "%.1f", n / 10000f);
        return (s.endsWith(".0") ? s.substring(0, s.length() - 2) : s) + "万";
    }

    /**
     * The MD5 of s in lower-case hex, which the server checks.
     */
    public static String sign(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One loading dialog for the whole app, shown while an ad or a reward is on its way.
     */
    public static void showLoading(Context context) {
        hideLoading();
        loading = new Dialog(context);
        loading.setCancelable(false);
        loading.setContentView(new ProgressBar(context));
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (Exception ignored) {
            }
            loading = null;
        }
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
