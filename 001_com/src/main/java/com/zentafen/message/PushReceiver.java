/*
 * Forwards each push broadcast that carries extras to NewMsgIntentService, passing a copy of the
 * intent.
 */
package com.zentafen.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        try {
            // Broadcasts without extras are dropped before any service is started.
            if (ctx == null || intent == null || intent.getExtras() == null) {
                return;
            }
            // Copying the intent keeps its action and extras while setClass points it at the
            // service.
            Intent i = new Intent(intent);
            i.setClass(ctx, NewMsgIntentService.class);
            ctx.startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
