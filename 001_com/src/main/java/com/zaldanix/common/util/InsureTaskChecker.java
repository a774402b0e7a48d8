/*
 * Reports whether the top activity of the most recent task is in the com.zaldanix.insure.activity
 * package, except for two order-detail screens matched by short class name. getRunningTasks is
 * deprecated, and newer Android returns only the caller's own tasks.
 */
package com.zaldanix.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class InsureTaskChecker {
    @SuppressWarnings("deprecation")
    public static boolean isInsureTaskOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos != null && !taskInfos.isEmpty()) {
            String topName = taskInfos.get(0).topActivity.getClassName();
            // The short name drops the package only for classes inside the component's package.
            // Otherwise it is the full name.
            String shortTopName = taskInfos.get(0).topActivity.getShortClassName();
            if (!TextUtils.isEmpty(topName) && topName.startsWith("com.zaldanix.insure.activity")
                    && !"InsureOrderDetailActivity".equals(shortTopName) && !"InsureOrderStatusDetailsActivity".equals(shortTopName)) {
                return true;
            }
        }
        return false;
    }
}
