/*
 * Wraps PackageManager lookups for other apps and passes the User-Agent suffix through from
 * AppUtils.
 */
package com.zentafen.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zentafen.libs.utils.AppUtils;

/**
 * 其他应用是否安装、启动已安装的应用，以及本应用的 UA 标识
 */
public class PackageUtil {

    /**
     * 追加在请求与 WebView User-Agent 之后的应用标识
     */
    public static String getUserAgent() {
        return AppUtils.getUserAgent();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra data; an unknown package throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开已安装应用的启动页，找不到启动页时返回 false
     */
    public static boolean launchInstalledApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets a non-Activity context, such as the application, start the activity
        // without an exception.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
