/*
 * On each minute tick, restarts tracing when TraceClient says it should run but it is not started.
 */
package com.zentafen.trace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentafen.util.Logger;

/**
 * 每分钟的 TIME_TICK 广播：轨迹服务应当运行却已断开时重新开启
 */
public class TimeTick4TraceReceiver extends BroadcastReceiver {

    private static final String TAG = TimeTick4TraceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and a null intent, are ignored.
        if (intent == null || !Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            return;
        }
        TraceClient client = TraceClient.getInstance();
        try {
            if (client.isNeedStartTrace() && !client.isTraceStarted()) {
                Logger.d(TAG, "restart trace");
                client.startTraceFromReceiver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
