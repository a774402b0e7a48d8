package com.zentafen.libs.utils;

/**
 * 点击节流器。
 * 节流原理很简单：1)第一次点击T1，记录时间。2)点击T2，判断T2-T1。
 *                若(T2-T1) < 节流阈值，则视作频繁操作，返回true。
 *                否则返回false，同时更新记录时间T1 = T2。
 */
public class ActionThrottle {

    /**
     * Static, so one timestamp is shared by every caller and every button.
     */
    private static long lastTime = 0L;

    /**
     * 判断操作是否过于频繁。若判定为true，则可以丢弃操作。
     * @param diffMs 频繁判断阈值
     * @return 操作时间(针对上一次操作)是否少于阈值
     */
    public static boolean isTooFrequent(int diffMs) {
        final long cur = System.currentTimeMillis();
        if((cur - lastTime) < diffMs) {
            return true;
        }

        // Updated only for accepted actions, so repeated rapid calls stay rejected.
        lastTime = cur;
        return false;
    }
}
