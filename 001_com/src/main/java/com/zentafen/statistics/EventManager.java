/*
 * Entry point for analytics events, which passes each PostEvent straight to NetworkHelper for
 * upload.
 */
package com.zentafen.statistics;

import android.content.Context;

/**
 * 埋点发送网络管理
 */
public class EventManager {

    public static void onEvent(Context context, PostEvent postEvent) {
        NetworkHelper.uploadNavInvokeData(context, postEvent);
    }
}
