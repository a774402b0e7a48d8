/*
 * Screen helpers: a dp-to-pixel conversion and checks on which activity is in front. Both checks
 * rely on getCurrentActivity, which reads the framework's private ActivityThread records through
 * reflection. It returns the first record not marked paused, or null. isNotCurrentApp treats null
 * as another app, and isOnOrderOrChatPage returns false for null because instanceof fails on null.
 */
package com.zentafen.appsupport.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;

import com.zentafen.ui.chat.PassengerChatActivity;
import com.zentafen.ui.order.OrderRunningServiceActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ActivityUtils {
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isNotCurrentApp(Context context) {
        Activity activity = getCurrentActivity();
        // Null, which comes back when no unpaused activity is found or reflection fails, counts as
        // another app.
        return activity == null || !activity.getPackageName().equals(context.getPackageName());
    }


    public static boolean isOnOrderOrChatPage(Context context) {
        Activity activity = getCurrentActivity();
        return activity instanceof OrderRunningServiceActivity || activity instanceof PassengerChatActivity;
    }

    /**
     * Reads hidden fields (mActivities, paused, activity) that the public SDK does not expose; any
     * exception along the way is caught, printed and turned into a null result. Below API 19 the
     * map is read as a HashMap and from 19 on as an ArrayMap, but both are only iterated as a Map.
     * If several records are unpaused, the map's iteration order decides which one is returned.
     */
    public static Activity getCurrentActivity() {
        Activity currentActivity = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = null;
            if (Build.VERSION.SDK_INT < 19) {
                activities = (HashMap) activitiesField.get(activityThread);
            } else {
                activities = (ArrayMap) activitiesField.get(activityThread);
            }
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    currentActivity = (Activity) activityField.get(activityRecord);
                    return currentActivity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentActivity;
    }
}
