/*
 * Receives the share id that WXEntryActivity.share generates, and offers a static method that
 * posts a share id with a status on RxBus.
 */
package com.zentafen.wxapi;

import android.content.Context;

import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.NameCount;

public abstract class ShareTracker {

    private String shareId;

    public void setShareId(String id) {
        shareId = id;
    }

    public static void postShareResult(Context context, String id, int status) {
        // Subscribers receive a NameCount that pairs the share id with the status.
        RxBus.getInstance().post(new NameCount(id, status));
    }

}
