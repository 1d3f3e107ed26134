package com.meltara.speech.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts through the application, so they show while the user is in another app too.
 */
public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(String text) {
        if (appContext != null) Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }
}
