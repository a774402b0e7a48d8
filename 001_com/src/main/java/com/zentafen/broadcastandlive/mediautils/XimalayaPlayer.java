package com.zentafen.broadcastandlive.mediautils;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

/**
 * Holds the Ximalaya player manager of the app. init connects it and reports the connection to
 * the listener given.
 */
public class XimalayaPlayer {

    private static XmPlayerManager playerManager;

    public static void init(Context context, XmPlayerManager.IConnectListener listener) {
        playerManager = XmPlayerManager.getInstance(context.getApplicationContext());
        playerManager.addOnConnectedListerner(listener);
        playerManager.init();
    }

    public static XmPlayerManager getPlayerManager() {
        return playerManager;
    }
}
