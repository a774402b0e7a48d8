/*
 * Posts a status-bar notification whose tap launches a caller-supplied Intent, using one shared
 * NotificationHelper instance. Each call registers the "channel_bank" channel on API 26 and later.
 * It then wraps the intent in a PendingIntent keyed by the notification id, and builds and posts
 * the notification through the application's NotificationManager.
 */
package com.zentafen.ui.window;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;

public class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public void showNotification(Context context, String title, String content, Intent
            passengerIntent) {
        // Uses the fixed id 1, so each call through this overload replaces the previous
        // notification and its PendingIntent.
        showNotification(context, 1, title, content, passengerIntent);
    }

    public void showNotification(Context context, int id, String title,
                                 String content, Intent passengerIntent) {
        NotificationManager nm = ZentafenApplication.getInstance().getNotificationManager();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("channel_bank", "ChannelBank",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            nm.createNotificationChannel(channel);
        }
        // The notification id is also the request code, and FLAG_CANCEL_CURRENT drops an earlier
        // PendingIntent with the same code and intent, so a tap delivers the newest extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                passengerIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Auto-cancel removes the notification when it is tapped, and ongoing stops the user from
        // swiping it away.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ZentafenApplication
                .getInstance(), "channel_bank")
                .setAutoCancel(true).setOngoing(true).setContentTitle(title)
                .setContentText(content).setTicker(title).setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= 21) {
            mBuilder.setSmallIcon(R.drawable.ic_notification);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher_notification);
        }
        Notification notification = mBuilder.build();
        nm.notify(id, notification);
    }
}
