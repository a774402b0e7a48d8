/*
 * Reports whether the phone has an active, connected network.
 */
package com.zentafen.business.driver.sub.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * 检测网络是否可用
     * @param context
     * @return
     */
    public static boolean isNetAvaliable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the answer is false rather than an exception.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, so that case also gives
        // false.
        return info != null && info.isConnected();
    }
}
