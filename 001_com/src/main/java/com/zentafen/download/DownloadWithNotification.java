/*
 * Runs one URL download per intent as an IntentService and mirrors its progress in a status-bar
 * notification. onHandleIntent first builds the notification and its listener, then hands the URL
 * and that listener to the shared Downloader. The Downloader calls back onStart, onProgress,
 * onError or onSuccess from its own network thread. Because the request is queued asynchronously,
 * onHandleIntent returns as soon as it is enqueued.
 */
package com.zentafen.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zentafen.R;
import com.zentafen.utils.ToastUtils;

public class DownloadWithNotification extends IntentService {
    private static final String TAG = "DownloadWithNotification";

    /**
     * As a static nested class it holds no reference to the service, only the context, manager and
     * builder passed in. Every update reuses notification id -1, so progress, failure and
     * completion replace one entry instead of stacking.
     */
    private static class DownloadNotifier implements Downloader.DownloadListener2 {
        private Context context;
        private NotificationManager notificationManager;
        private NotificationCompat.Builder builder;

        private DownloadNotifier(Context context, NotificationManager notificationManager, NotificationCompat.Builder builder) {
            this.context = context;
            this.notificationManager = notificationManager;
            this.builder = builder;
        }

        @Override
        public void onStart() {
            // The toast is posted through sHandler rather than shown directly, because these
            // callbacks arrive on the downloader's background thread.
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLong(context, "开始下载...");
                }
            });
        }

        @Override
        public void onError(Exception e) {
            if (builder != null) {
                // A zero maximum with indeterminate set to false removes the progress bar from the
                // notification.
                builder.setProgress(0, 0, false);
                builder.setContentTitle("下载失败");
                builder.setContentText("下载失败");
                notificationManager.notify(-1, builder.build());
            }
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLong(context, "下载失败");
                }
            });
        }

        @Override
        public void onSuccess(String filePath) {
            if (builder != null) {
                builder.setProgress(100, 100, false);
                builder.setContentText("完成");

                //通知点击事件，点击打开下载的文件
                Intent openApk = new Intent(context,NotificationClickReceiver.class);
                openApk.putExtra("path",filePath);
                // Request code -1 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
                // its "path" extra. A tap therefore hands the latest file path to
                // NotificationClickReceiver.
                PendingIntent intent = PendingIntent.getBroadcast(context.getApplicationContext(),-1,openApk,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(intent);

                notificationManager.notify(-1, builder.build());
            }
        }

        @Override
        public void onProgress(int progress) {
            if (builder != null) {
                builder.setProgress(100, progress, false);
                // The downloader reports a percent only when it changes, so this rebuilds the
                // notification at most once per percentage step.
                builder.setContentText(progress + "%");
                notificationManager.notify(-1, builder.build());
            }
        }

    }

    private DownloadNotifier listener;

    /**
     * Created when the class is first initialised, so it posts to the looper of that thread.
     */
    private static Handler sHandler = new Handler();

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    public DownloadWithNotification() {
        super("DownloadWithNotification");
    }

    public void initNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. On older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel("downLoadChannel", "DownLoad", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setLightColor(Color.RED);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(mChannel);
        }
        builder = new NotificationCompat.Builder(context, "downLoadChannel");

        // 设置statusbar显示的文字信息
        builder.setContentTitle("正在下载").setContentText("0%").setProgress(100, 0, false).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher);

        // 上传notification到statusbar
        notificationManager.notify(-1, builder.build());
        // startDownload passes this listener on, so initNotification must run before it.
        listener=new DownloadNotifier(context, notificationManager, builder);
    }

    public void startDownload(String url) {
        Downloader.getInstance().download(url, "download", listener);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        initNotification(this);
        startDownload(intent.getStringExtra("url"));
    }
}
