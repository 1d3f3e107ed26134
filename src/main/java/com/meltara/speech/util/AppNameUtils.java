/*
 * Reads the host app's display label from its application info through the package manager.
 */
package com.meltara.speech.util;

import android.content.Context;

public class AppNameUtils {

    /** The host app's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
