package com.zentafen.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单中 application 下的 meta-data（如渠道 UMENG_CHANNEL）
 */
public class ChannelUtil {

    /**
     * 返回 meta-data 中 key 对应的值，没有时返回 null
     */
    public static String getAppMetaData(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info == null ? null : info.metaData;
                if (metaData != null && metaData.get(key) != null) {
                    return String.valueOf(metaData.get(key));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
