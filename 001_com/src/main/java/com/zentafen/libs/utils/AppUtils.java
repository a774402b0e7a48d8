/*
 * Reports facts about this app, namely its version name and code, install channel and a user-agent
 * suffix, and about other installed packages, and opens the system uninstall screen. The version
 * lookups delegate to CommonUtil and the channel lookup to ChannelUtil. getUserAgent and
 * getChannel use the application instance rather than a passed context, so they can be called
 * without one.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zentafen.ZentafenApplication;
import com.zentafen.util.ChannelUtil;
import com.zentafen.util.CommonUtil;

/**
 * 应用信息：版本、渠道、UA，及其他应用的安装与卸载
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return CommonUtil.getCurrentVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return CommonUtil.getCurrentVersion(context);
    }

    /**
     * 追加在 WebView 与请求 User-Agent 之后的应用标识
     */
    public static String getUserAgent() {
        // Starts with a space so it can be appended straight onto an existing agent string,
        // followed by "zentafen_driver/" and the version name.
        return " zentafen_driver/" + getVersionName(ZentafenApplication.getInstance());
    }

    /**
     * 清单 meta-data UMENG_CHANNEL 的渠道名，没有时为空串
     */
    public static String getChannel() {
        String channel = ChannelUtil.getAppMetaData(ZentafenApplication.getInstance(), "UMENG_CHANNEL");
        // A missing meta-data entry gives "" instead of null.
        return channel == null ? "" : channel;
    }

    /**
     * 已安装应用的版本号，未安装时为 0
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only the version code is read.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives 0.
            return 0;
        }
    }

    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // The context may be an application or service context, which cannot start an activity
        // without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
