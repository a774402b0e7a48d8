/*
 * Helpers around PackageManager: list installed applications sorted by label and split into system
 * and user apps, find an installed package's version code, and launch the system installer for an
 * APK through a FileProvider content URI.
 */
package com.zentafen.business.driver.sub.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageUtil {

    /**
     * 获取系统中所有的应用信息
     * @param context
     * @return
     */

    private static List<ApplicationInfo> getAllAppInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also returns apps that were removed but kept their data.
        List<ApplicationInfo> listApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // Sorting here gives both filtered lists alphabetical order by label, at the cost of
        // loading every label.
        Collections.sort(listApps, new ApplicationInfo.DisplayNameComparator(packageManager));
        return listApps;
    }

    /**
     * 获取所有的系统应用信息
     * @param context
     * @return
     */

    public static List<ApplicationInfo> getAllSysAppInfo(Context context) {
        List<ApplicationInfo> listApps = getAllAppInfo(context);
        List<ApplicationInfo> listSysApps = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : listApps) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                listSysApps.add(info);
            }
        }
        return listSysApps;
    }

    /**
     * 获取所有的用户应用信息
     * @param context
     * @return
     */

    public static List<ApplicationInfo> getAllUserAppInfo(Context context) {
        List<ApplicationInfo> listApps = getAllAppInfo(context);
        List<ApplicationInfo> listUserApps = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : listApps) {
            // FLAG_SYSTEM is a single bit, so "<= 0" holds only when it is unset; updated system
            // apps are added too, so they appear in both this list and the system list.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
                    || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                listUserApps.add(info);
            }
        }
        return listUserApps;
    }

    public static void installSubApp(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content URI; NEW_TASK is needed when context
        // is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared as packageName + ".provider" and the
        // file must lie under one of its paths, or getUriForFile throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static int getAppVersion(Context context, String packageName){
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        // Stays 0 when the package is not installed, so 0 also means "not found".
        int version = 0;
        for (PackageInfo packageInfo : packageInfos) {
            if(packageInfo.packageName.equals(packageName)){
                version = packageInfo.versionCode;
                // Stops at the first matching package.
                break;
            }
        }
        return version;
    }

}
