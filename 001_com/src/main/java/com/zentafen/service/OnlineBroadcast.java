/*
 * Receiver that starts OnlineService when it gets the start action and ignores every other action.
 */
package com.zentafen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接受启动在线服务的广播
 */
public class OnlineBroadcast extends BroadcastReceiver {

    /**
     * OnlineService.onDestroy sends this action through LocalBroadcastManager.
     */
    public static final String ACTION_ONLINE_SERVICE_START = "action.online.service.start";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ONLINE_SERVICE_START.equals(action)) {
            OnlineService.actionStart(context);
        }
    }
}
