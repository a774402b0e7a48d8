package com.zentafen.broadcastandlive.utils;

import com.zentafen.broadcastandlive.PlayConstant;

import org.json.JSONObject;

/**
 * Hands a statistics event of the radio pages to the host app's statistics listener (set on
 * PlayConstant); without one the event is dropped.
 */
public class ReportUtils {

    public static void report(String eventCode, JSONObject json) {
        PlayConstant.OnStatisticsListener listener = PlayConstant.getInstance().statisticsListener;
        if (listener != null) {
            listener.report(eventCode, json);
        }
    }
}
