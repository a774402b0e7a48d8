/*
 * Gives the WebView storage folder, base_cache under the app's cache directory, plus a legacy flag
 * that is true on API level 19 or lower.
 */
package com.zentafen.webview.core;

import android.content.Context;
import android.os.Build;

public class CacheUtils {
    static final boolean legacy = Build.VERSION.SDK_INT <= 19;

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/base_cache";
    }
}
