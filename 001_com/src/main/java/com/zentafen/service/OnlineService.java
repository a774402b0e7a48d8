package com.zentafen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * 在线服务
 */
public class OnlineService extends Service {


    public static void actionStart(Context context) {

        Intent intent = new Intent(context, OnlineService.class);
        context.startService(intent);

    }

    @Override
    public void onCreate() {
        // This receiver catches the broadcast sent from onDestroy, so the service starts itself
        // again after being destroyed.
        IntentFilter filter = new IntentFilter(OnlineBroadcast.ACTION_ONLINE_SERVICE_START);
        filter.setPriority(Integer.MAX_VALUE);
        OnlineBroadcast onlineBroadcast = new OnlineBroadcast();
        LocalBroadcastManager.getInstance(this).registerReceiver(onlineBroadcast, filter);
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TAG", "start online service");

        // Asks the system to restart the service after it is killed, without a promise to call
        // onStartCommand again.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        //取消前台进程
        stopForeground(true);

        //发送自定义广播
        String action = OnlineBroadcast.ACTION_ONLINE_SERVICE_START;
        // Must be sent before super.onDestroy while the receiver from onCreate is still
        // registered.
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);




        super.onDestroy();
    }
}
