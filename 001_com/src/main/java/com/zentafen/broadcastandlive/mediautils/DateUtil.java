package com.zentafen.broadcastandlive.mediautils;

/**
 * Play time texts of the radio player.
 */
public class DateUtil {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; e.g. 65000 gives "01:05". */
    public static String long2String(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%02d:%02d", minutes, secs);
    }
}
