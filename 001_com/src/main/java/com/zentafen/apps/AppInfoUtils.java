package com.zentafen.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Names of installed apps, and the apps that ship given native libraries.
 */
public class AppInfoUtils {

    /**
     * The label of the installed package, "" when it is not installed.
     */
    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * For the comma-separated .so file names, the installed apps whose native library folder
     * holds one of them, as "label#package&label#package&..."; "" when none does.
     */
    public static String buildAppSummary(Context context, String soNames) {
        if (TextUtils.isEmpty(soNames)) {
            return "";
        }
        String[] names = soNames.split(",");
        StringBuilder builder = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        if (apps == null) {
            return "";
        }
        for (ApplicationInfo app : apps) {
            if (app.nativeLibraryDir == null) {
                continue;
            }
            File dir = new File(app.nativeLibraryDir);
            for (String name : names) {
                String so = name.trim();
                if (so.length() > 0 && new File(dir, so).exists()) {
                    builder.append(getAppLabel(context, app.packageName)).append("#").append(app.packageName).append("&");
                    break;
                }
            }
        }
        return builder.toString();
    }
}
