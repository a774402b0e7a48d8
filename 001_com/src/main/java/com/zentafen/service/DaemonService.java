package com.zentafen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zentafen.component.groundhog.daemon.Daemon;
import com.zentafen.component.groundhog.push.PushService;

/**
 * 守护服务：拉起命令行守护进程，并保持推送服务运行。
 * An intent carrying the session extras (user_id, device_id, user_type, token, master, slave)
 * launches the daemon tool with them; the daemon starts this service again by its class name,
 * and every start makes sure the push service runs.
 */
public class DaemonService extends Service {

    public static void actionStop(Context ctx) {
        stop(ctx);
    }

    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, DaemonService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("user_type")) {
            Daemon.run(this, DaemonService.class, intent);
        }
        PushService.actionStart(this);
        return START_STICKY;
    }
}
