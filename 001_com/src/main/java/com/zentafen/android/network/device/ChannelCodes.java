package com.zentafen.android.network.device;

import com.zentafen.common.CreatePackage;

public class ChannelCodes {

    /**
     * The code that the server knows a channel by; "" for a channel it does not know.
     */
    public static String getChannelCode(String channelName) {
        return CreatePackage.getMETA_DATA_Value(channelName);
    }
}
