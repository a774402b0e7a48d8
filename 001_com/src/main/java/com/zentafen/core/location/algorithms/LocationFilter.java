/*
 * Decides whether each incoming Baidu fix should be discarded, keeping the last accepted fix and
 * its receipt time in static fields shared by every caller. Fixes without usable coordinates are
 * dropped. GPS fixes and the first fix are always accepted. Network, offline and cache fixes with
 * a large accuracy radius are dropped when reaching them from the last accepted fix would need
 * more than 40 m/s. Each accepted fix becomes the new baseline, while a dropped fix leaves the
 * baseline as it was.
 */
package com.zentafen.core.location.algorithms;

import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.talrazo.maptoollib.coordinates.GeoUtils;

public class LocationFilter {
    /**
     * A network fix whose accuracy radius is at or above this value is unreliable; the check uses
     * >=, so a radius of exactly 500 counts as bad.
     */
    private static final float BAD_NETWORK_LOCATION_THRESHOLD_ACCURACY = 500;
    // 车辆最大可信移动速度, 单位m/s (40m/s 即 144km/h)
    private static final float MAX_LOCATION_SPEED = 40;

    /**
     * Receipt time of sLastLocation from SystemClock.elapsedRealtime, which is monotonic, so
     * wall-clock changes cannot distort the speed check.
     */
    private static long sLastLocationTimeElapsedMillis;

    private static BDLocation sLastLocation;

    /**
     * 过滤明显的异常位置
     *
     * @param currentLocation 待处理位置
     * @return 根据规则, 判断位置是否有用; 如果无用返回true, 否则返回false
     */
    public static boolean filter(final BDLocation currentLocation) {
        // A coordinate whose string form equals this fixed marker is treated as carrying no
        // position, so the fix is dropped without touching the baseline.
        if (currentLocation == null
                || "4.9E-324".equals(String.valueOf(currentLocation.getLatitude()))
                || "4.9E-324".equals(String.valueOf(currentLocation.getLongitude()))) {
            return true; // 这部分没有有用的位置数据, 所以需要过滤掉
        }

        long elapsedTimeMillis = SystemClock.elapsedRealtime();
        // 当前上一侦数据是否为空
        if (sLastLocation == null || currentLocation.getLocType() == BDLocation.TypeGpsLocation) {
            confirmCurrentLocation(currentLocation, elapsedTimeMillis);
            return false;
        }

        // 如果是网络位置状态,则对网络位置的状态做进一步的过滤
        if (isNetworkLocation(currentLocation)) {
            // 如果网络位置状态不好或无效,需要判断当前传输的位置数据是否与上一侦位置有太大的偏移
            // 超过一定的阈值时认为没有太大的参考意义
            if (isBadNetworkLocation(currentLocation)) {
                float distance = GeoUtils.distanceMeters(
                        currentLocation.getLatitude(),
                        currentLocation.getLongitude(),
                        sLastLocation.getLatitude(),
                        sLastLocation.getLongitude());
                // The gap is measured from the last accepted fix, not the last received one, so
                // after rejections it keeps growing and the implied speed falls until a fix
                // passes. A zero gap makes the speed Infinity, which is dropped, or NaN when the
                // distance is also zero, which is kept.
                long lastTouchingIntervalTime = elapsedTimeMillis - sLastLocationTimeElapsedMillis;
                // 间隔按秒计算(保留小数)
                float avgSpeed = distance / (lastTouchingIntervalTime / 1000f);
                // Fractional seconds are used, so gaps shorter than one second keep their real length.
                // For example, 900 m over 20 s is 45 m/s and is dropped.
                if (avgSpeed > MAX_LOCATION_SPEED) {
                    return true;
                }
            }
        }
        // Good-accuracy network fixes and every other non-GPS type end up here and replace the
        // baseline.
        confirmCurrentLocation(currentLocation, elapsedTimeMillis);
        return false;
    }

    private static void confirmCurrentLocation(BDLocation location, long elapsedTimeMillis) {
        sLastLocation = location;
        sLastLocationTimeElapsedMillis = elapsedTimeMillis;
    }

    private static boolean isNetworkLocation(BDLocation location) {
        int locType = location.getLocType();
        return locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation
                || locType == BDLocation.TypeCacheLocation;
    }

    private static boolean isBadNetworkLocation(BDLocation location) {
        return location.getRadius() >= BAD_NETWORK_LOCATION_THRESHOLD_ACCURACY;
    }
}
